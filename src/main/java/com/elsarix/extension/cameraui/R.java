package com.elsarix.extension.cameraui;


public final class R
{
	private R()
	{
		
	}
	
	
	public static final class string
	{
		private string()
		{

		}
		
		public static final int cameraui_extensionid			= 0x7F0F0042;

	}
	
	
	
	public static final class xml
	{
		private xml()
		{

		}
		
		public static final int elsarix_cameraui_paths			    = 0x7F120000;

	}

}
