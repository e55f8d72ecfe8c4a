package com.dratazo;

/**
 * Shows Pastor Chris's Yookos page, in the same web view as SocialActivity. The real address is
 * not known here, so the page is on an .example host.
 */
public class SocialActivity2 extends SocialActivity {

	@Override
	protected String getPageUrl() {
		return "http://yookos.example/pastorchris/";
	}
}
