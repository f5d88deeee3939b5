package com.Norlatec.Framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Web view that keeps pages and links inside itself and records every form the person submits with
 * POST, in the order sent.
 */
public class TracebleWebView extends WebView {
	private static final String INTERFACE_NAME = "PostRecorder";

	/**
	 * Installed in each loaded page: reports each POST form submitted, with the page's URL, the
	 * form's absolute action and its fields url-encoded.
	 */
	private static final String RECORD_SCRIPT = "(function(){"
			+ "if(window.__postRecorder)return;window.__postRecorder=true;"
			+ "document.addEventListener('submit',function(e){var f=e.target;"
			+ "if((f.method||'').toLowerCase()!='post')return;var p=[];"
			+ "for(var i=0;i<f.elements.length;i++){var el=f.elements[i];"
			+ "if(!el.name||el.disabled)continue;"
			+ "if((el.type=='checkbox'||el.type=='radio')&&!el.checked)continue;"
			+ "p.push(encodeURIComponent(el.name)+'='+encodeURIComponent(el.value));}"
			+ INTERFACE_NAME + ".onPost(location.href,f.action,p.join('&'));},true);})()";

	private final List<PostForm> _posts = Collections.synchronizedList(new ArrayList<PostForm>());

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public TracebleWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new PostRecorder(), INTERFACE_NAME);
		// A WebViewClient keeps links inside the view.
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				view.evaluateJavascript(RECORD_SCRIPT, null);
				super.onPageFinished(view, url);
			}
		});
	}

	public List<PostForm> getPosts() {
		return _posts;
	}

	/**
	 * Called by the page's script for each POST form sent.
	 */
	class PostRecorder {
		@JavascriptInterface
		public void onPost(String fromUrl, String destinationUrl, String post) {
			_posts.add(new PostForm(fromUrl, destinationUrl, post));
		}
	}
}
