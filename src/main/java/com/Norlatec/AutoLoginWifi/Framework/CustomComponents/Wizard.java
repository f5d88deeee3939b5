/*
 * Runs a step-by-step wizard that captures a Wi-Fi login form and turns it into a
 * LoginInformation. It starts on a welcome text. Next loads a test page in a tracing web view,
 * then reads the forms posted while the user logged in. With one post it goes straight to the edit
 * step; with several it first lists them as radio buttons. The Next button gets a new click
 * handler at each step, and _place records which step is shown. The host wires Cancel and Finish,
 * then reads the result with getLoginInformation.
 */
package com.Norlatec.AutoLoginWifi.Framework.CustomComponents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Norlatec.AutoLoginWifi.Framework.LoginInformation;
import com.Norlatec.AutoLoginWifi.Framework.R;
import com.Norlatec.AutoLoginWifi.Framework.WizardLoginInformations;
import com.Norlatec.Framework.PostForm;
import com.Norlatec.Framework.StringHelper;
import com.Norlatec.Framework.TracebleWebView;
import com.Norlatec.Framework.WifiHelper;

import java.util.List;

public class Wizard  extends LinearLayout {

	private static final String TRY_URL = "http://www.google.com";

	WebView _wvText;
	TracebleWebView _wvWebView;
	RadioGroup _rgWizardLoginInformations;
	TextView _tvHeader;
	/**
	 * The entry chosen on the results step, set by the radio listener or by the first entry; Next
	 * passes it to the edit step.
	 */
	WizardLoginInformations _selectedInfo;
	LoginInformationBlock _libLoginInformationBlock;
	ScrollView _svLoginInformations;
	TextView _tvMoreInformations;
	Button _btnCancel;
	Button _btnNext;
	Button _btnFinish;
	Context _context;
	/**
	 * 0 on the welcome step, 1 on the results step, 2 on the edit step; the connection page and
	 * end messages leave it unchanged. It stays null in edit mode.
	 */
	Integer _place;

	public Integer getPlace() {
		return _place;
	}
	
	public Wizard(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.wizard, this, true);

		// In the layout editor no assets are loaded and every view field stays null, so only the
		// inflated layout is previewed.
		if (!isInEditMode()) {
			setFont("fonts/consolab.ttf", R.id.tvWizardTitle);
	
			_wvWebView = (TracebleWebView) findViewById(R.id.wvWizardWebView);
			_tvHeader = (TextView) findViewById(R.id.tvHeader);
			_wvText = (WebView) findViewById(R.id.wvWizardText);
			_rgWizardLoginInformations = (RadioGroup) findViewById(R.id.rgWizardLoginInformations);
			_libLoginInformationBlock = (LoginInformationBlock) findViewById(R.id.libLoginInformationBlock);
			_svLoginInformations = (ScrollView) findViewById(R.id.svWizardLoginInformations);
			_tvMoreInformations = (TextView) findViewById(R.id.tvMoreInformations);
			_btnCancel = (Button) findViewById(R.id.btnWizardCancelButton);
			_btnNext = (Button) findViewById(R.id.btnWizardNextButton);
			_btnFinish = (Button) findViewById(R.id.btnWizardFinishButton);
			
			_libLoginInformationBlock.setOnFieldTextListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				public void afterTextChanged(Editable s) {
					// Finish is enabled only while every field of the block is filled, and the
					// state is checked again after each edit.
					_btnFinish.setEnabled(_libLoginInformationBlock.isAllFieldFill());
				}
			});
					
			// Starts disabled because no field has text yet; the watcher above turns it on later.
			_btnFinish.setEnabled(false);
			// Must be set before showWelcome, because setWebViewText reads strings through
			// _context.
			_context = context;
			showWelcome();
		}
		else {
			_wvText = null;
			_wvWebView = null;
			_tvHeader = null;
			_rgWizardLoginInformations = null;
			_libLoginInformationBlock = null;
			_svLoginInformations = null;
			_tvMoreInformations = null;
			_btnCancel = null;
			_btnNext = null;
			_btnFinish = null;
			_context = null;
		}
	}

	/**
	 * Shows the string as white, justified HTML over a transparent background so the wizard
	 * background shows through. loadDataWithBaseURL takes the HTML as it is, so the '#' of the
	 * style doesn't cut it off as a URL fragment.
	 */
	private void setWebViewText(int stringId) {
		_wvText.setBackgroundColor(Color.TRANSPARENT);
		String text = "<html><body><p align='justify' style='color:#ffffff'>"+ _context.getString(stringId) + "</p></body></html>"; 
		_wvText.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
		_wvText.reload();
	}
	
	private void setFont(String sFontFileFullPath, int componentId) {
		TextView tv = (TextView)findViewById(componentId);
	    Typeface tf = Typeface.createFromAsset(getContext().getAssets(), sFontFileFullPath);
	    tv.setTypeface(tf);
	}

	/**
	 * Builds the summary shown under the radio list: the joined GET names, then "; ", then the
	 * joined POST names.
	 */
	private String toMoreInformations(WizardLoginInformations information) {
		String gets = StringHelper.join(", ", information.getGetParameters());
		String posts = StringHelper.join(", ", information.getPostParameters());
		return gets + "; " + posts; 
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		// Only delegates, so the current step and selection are not saved with the view state.
		return super.onSaveInstanceState();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}
	
	
	public void showWelcome() {
		_place = 0;
		_tvHeader.setVisibility(View.GONE);
		setWebViewText(R.string.wizard_welcome_text);
		_wvText.setVisibility(View.VISIBLE); 
		_wvWebView.setVisibility(View.GONE); 
		_tvMoreInformations.setVisibility(View.GONE);
		_svLoginInformations.setVisibility(View.GONE);
		_btnFinish.setVisibility(View.GONE);
		// Replaces whatever handler Next had, so only this step's logic runs on click.
		_btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a Wi-Fi connection the wizard skips the test page and ends with a
				// message.
				if (WifiHelper.isConnectedToWifi(getContext()))
					showConnectionWebPage();
				else 
					showEndMessage(R.string.wizard_not_connected_to_network);
			}
		});
	}
	
	/**
	 * Ends the flow by hiding Next; Cancel and Finish keep their current state and _place is not
	 * changed.
	 */
	private void showEndMessage(int stringId) {
		_tvHeader.setVisibility(View.GONE);
		setWebViewText(stringId);
		_wvText.setVisibility(View.VISIBLE);
		_wvWebView.setVisibility(View.GONE);
		_tvMoreInformations.setVisibility(View.GONE);
		_svLoginInformations.setVisibility(View.GONE);
		_btnNext.setVisibility(View.GONE);
	}

	private void showConnectionWebPage() {

		_wvWebView.setVisibility(View.INVISIBLE);
		_tvHeader.setVisibility(View.VISIBLE);
		_tvHeader.setText(R.string.wizard_try_to_connect);
		_wvText.setVisibility(View.GONE);
		_wvWebView.setVisibility(View.VISIBLE);
		// The tracing view records the forms posted while the user logs in on this page; the Next
		// handler below reads them.
		_wvWebView.loadUrl(TRY_URL);
		_wvWebView.setVisibility(View.VISIBLE);
		_tvMoreInformations.setVisibility(View.GONE);
		_svLoginInformations.setVisibility(View.GONE);
		_btnNext.setVisibility(View.VISIBLE);
		_btnFinish.setVisibility(View.GONE);
		
		_btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				List<PostForm> postList = _wvWebView.getPosts();
				// Zero posts end the wizard, one post goes straight to the edit step, and more
				// posts go to the pick list.
				if (postList.size() > 0) {
					String ssid = WifiHelper.getCurrentSSID(v.getContext());
					if (postList.size() == 1) {
						PostForm postForm = postList.get(0);
						showCompilation(new WizardLoginInformations(ssid, postForm.getFromUrl(), postForm.getDestinationUrl(), postForm.getPost()));
					}
					else {
						// One entry per captured post, in capture order, all tagged with the same
						// SSID; for three posts this gives indices 0, 1 and 2.
						WizardLoginInformations[] wizardLoginInformations = new WizardLoginInformations[postList.size()];
						int place = 0;
						for (PostForm postForm : postList) {
							wizardLoginInformations[place] = new WizardLoginInformations(ssid, postForm.getFromUrl(), postForm.getDestinationUrl(), postForm.getPost());
							place++;
						}
						showResults(wizardLoginInformations);
					}
				}
				else 
					showEndMessage(R.string.wizard_no_login_informations_found);
			}
		});		
	}

	WizardLoginInformations[] _resultsLoginInformations;
	public WizardLoginInformations[] getResultsLoginInformations() {
		return _resultsLoginInformations;
	}
	
	public void showResults(WizardLoginInformations[] loginInformations) {
		_place = 1;
		// Kept so the host can read the list back through getResultsLoginInformations.
		_resultsLoginInformations = loginInformations;
		_tvHeader.setVisibility(View.VISIBLE);
		_tvHeader.setText(R.string.wizard_login_informations);
		_wvText.setVisibility(View.GONE);
		_wvWebView.setVisibility(View.GONE);
		_tvMoreInformations.setVisibility(View.VISIBLE);
		_svLoginInformations.setVisibility(View.VISIBLE);
		_rgWizardLoginInformations.setVisibility(View.VISIBLE);
		_libLoginInformationBlock.setVisibility(View.GONE);
		Boolean first = true;

		for (WizardLoginInformations information : loginInformations) {
			RadioButton rb = new RadioButton(_context);
			rb.setText(information.getUrl());
			// The entry rides on the button's tag, so the listener can get it back without an
			// index lookup.
			rb.setTag(information);
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton v, boolean isChecked) {
					if (isChecked) {
						_selectedInfo = (WizardLoginInformations)v.getTag();
						
						_tvMoreInformations.setText(toMoreInformations(_selectedInfo));
					}
				}
			});
			// The button joins the group before it is checked, so the group keeps only one button
			// checked at a time.
			_rgWizardLoginInformations.addView(rb);
			if (first) {
				// The listener is already attached, so checking the first button also fills the
				// summary text; with an empty array no button is checked and _selectedInfo keeps
				// its earlier value.
				rb.setChecked(true);
				_selectedInfo = information;
				first = false;
			}
		}
		_btnNext.setVisibility(View.VISIBLE);
		_btnFinish.setVisibility(View.GONE);
		_btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCompilation(_selectedInfo);
			}
		});		
	}

	private void showCompilation(WizardLoginInformations loginInformation) {
		 // Lays out the edit step first, then fills the block with the chosen entry.
		 showCompilation();
		_libLoginInformationBlock.setLoginInformation(loginInformation);
	}

	/**
	 * Shows the edit step without touching the block's current contents.
	 */
	public void showCompilation() {
		_place = 2;
		_tvHeader.setVisibility(View.VISIBLE);
		_tvHeader.setText(R.string.wizard_replace_username_password);
		_wvText.setVisibility(View.GONE);
		_wvWebView.setVisibility(View.GONE);
		_svLoginInformations.setVisibility(View.VISIBLE);
		_rgWizardLoginInformations.setVisibility(View.GONE);
		_libLoginInformationBlock.setVisibility(View.VISIBLE);
		_tvMoreInformations.setVisibility(View.GONE);
		_btnFinish.setVisibility(View.VISIBLE);
		_btnNext.setVisibility(View.GONE);
	}

	public void setOnCancelClickListener(View.OnClickListener clickListener) {
		// Replaces any earlier Cancel handler; the wizard itself attaches none.
		_btnCancel.setOnClickListener(clickListener);
	}

	public void setOnFinishClickListener(View.OnClickListener clickListener) {
		// Replaces any earlier Finish handler; the button is enabled only while every field is
		// filled.
		_btnFinish.setOnClickListener(clickListener);
	}

	public LoginInformation getLoginInformation() {
		// "a,b;c" gives GET {"a","b"} and POST {"c"}; "a,b" or "a,b;" gives an empty POST.
		String[] parameters = _libLoginInformationBlock.getParameters().split(";", -1);
		
		// The default split drops trailing empty strings but keeps inner ones, so "a,,b" gives
		// {"a","","b"} and an empty part gives {""}.
		String[] getParameters = parameters[0].split(",");
		String[] postParameters = (parameters.length > 1 ? parameters[1] : "").split(",");
		
		// The arguments are read from the edited block in the order the LoginInformation
		// constructor takes them.
		LoginInformation loginInformation = new LoginInformation(_libLoginInformationBlock.getName(),
																 _libLoginInformationBlock.getStartSSID(), 
																 _libLoginInformationBlock.getStartUrl(), 
																 _libLoginInformationBlock.getUrl(),
																 getParameters,
																 postParameters,
																 _libLoginInformationBlock.getUsername(), 
																 _libLoginInformationBlock.getPassword());
		return loginInformation;
	}
}
