/*
 * Receives a permission answer: the permissions asked and their grant results, index for index.
 */
package com.elsarix.core.auth;

public interface AuthorisationRequestListener
{
	void authorisationChanged( String[] permissions, int[] grantResults );
}
