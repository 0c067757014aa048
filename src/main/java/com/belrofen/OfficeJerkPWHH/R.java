package com.belrofen.OfficeJerkPWHH;

public final class R
{
	public static final class anim
	{
		public static final int	fade_in		= 0x7f040000;
		public static final int	fade_out	= 0x7f040001;
	}

	public static final class attr
	{
	}

	public static final class drawable
	{
		public static final int	big_fat_simulations	= 0x7f020000;
		public static final int	belrofen				= 0x7f020001;
		public static final int	icon				= 0x7f020002;
		public static final int	splash				= 0x7f020003;
	}

	public static final class id
	{
		public static final int	adview				= 0x7f060005;
		public static final int	loadshowinterstitial	= 0x7f060004;
		public static final int	opensite			= 0x7f060001;
		public static final int	searchbutton		= 0x7f060002;
		public static final int	searchtext			= 0x7f060003;
		public static final int	toplayout			= 0x7f060000;
	}

	public static final class layout
	{
		public static final int	about			= 0x7f030000;
		public static final int	banners			= 0x7f030001;
		public static final int	console			= 0x7f030002;
		public static final int	interstitials	= 0x7f030003;
		public static final int	main			= 0x7f030004;
	}

	public static final class string
	{
		public static final int	app_name	= 0x7f050001;
		public static final int	hello		= 0x7f050000;
	}
}
