package com.Norlatec.Framework;

/**
 * One form sent with POST: the page it was on, the absolute URL it was sent to and its
 * url-encoded fields (name=value joined by '&').
 */
public class PostForm {
	private final String _fromUrl;
	private final String _destinationUrl;
	private final String _post;

	public PostForm(String a_fromUrl, String a_destinationUrl, String a_post) {
		_fromUrl = a_fromUrl;
		_destinationUrl = a_destinationUrl;
		_post = a_post;
	}

	public String getFromUrl() {
		return _fromUrl;
	}

	public String getDestinationUrl() {
		return _destinationUrl;
	}

	public String getPost() {
		return _post;
	}
}
