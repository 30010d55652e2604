/*
 * Holds no state; construction and dispose() do nothing.
 */
package com.elsarix.extension.permissions.environment;

public class EnvironmentController
{
	public EnvironmentController()
	{
	}

	public void dispose()
	{
	}
}
