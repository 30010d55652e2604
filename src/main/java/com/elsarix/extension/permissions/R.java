package com.elsarix.extension.permissions;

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

        public static final int permissions_extensionid = 2131689669;
    }
}
