/*
 * Reads a text file whose path comes in the "filePath" intent extra and shows its whole contents
 * in a scrolling TextView. A long press on that view opens a one-entry list dialog, and choosing
 * the entry copies the text to the clipboard through onListSelected. The title bar shows a back
 * button that closes the screen.
 */
package kr.co.telvonix.nim.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.HardwareUtil;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;

public class AcaActivityTextView extends NvActivityBase implements NvImplementTitle, View.OnLongClickListener, NvFragmentDialog.OnListSelectListener {
	
	/**
	 * The only display view: initializeView fills it once, and onListSelected reads it back, so
	 * the copy is whatever was loaded.
	 */
	private TextView textView;
	
	@Override
	public void initializeView() {
		this.textView = (TextView)findViewById(R.id.textview_main_text);
		this.textView.setMovementMethod(new ScrollingMovementMethod());
		this.textView.setOnLongClickListener(this);
		
		String modelName = null;
		Intent intent = getIntent();
		// The variable first holds the file path and is later reused to hold the file's contents.
		modelName = intent.getStringExtra("filePath");
		try {
			File readFile = new File(modelName);
			String fileName = readFile.getName();
			int index = fileName.lastIndexOf(".");
			setTitle("전체보기");
			FileInputStream in = new FileInputStream(readFile);
			Reader in2 = new InputStreamReader(in);
			StringBuilder sb = new StringBuilder();
			// The buffer size is only an estimate from the byte stream, clamped to at least 1 so
			// read never gets a zero-length array, which would return 0 forever and never end the
			// loop.
			char[] buffer = new char[Math.max(in.available(), 1)];
			int n;
			// Appends each chunk until read returns -1, so files larger than the first estimate
			// are still read in full.
			while ((n = in2.read(buffer)) != -1) {
				sb.append(buffer, 0, n);
			}
			in2.close();
			modelName = sb.toString();
			this.textView.setText(modelName);
		} catch (IOException e) {
			ToastUtil.showToast("에러가 발생했습니다.");
			// Read failures are not recovered; after the toast the screen is closed.
			finish();
		}
		
	}
	

	@Override
	public int getLayoutResourceId() {
		return R.layout.textview_main;
	}

	@Override
	public void onButtonClicked(boolean isNext) {}

	@Override
	public boolean getSearchMode() { return false; }

	@Override
	public boolean getBarcodeMode() { return false; }

	@Override
	public String getLeftBtnText() { return null; }

	@Override
	public SIDE_BTN_IMG_TYPE getLeftBtnType() {
		return SIDE_BTN_IMG_TYPE.BACK;
	}

	@Override
	public String getRightBtnText() { return null; }
	
	@Override
	public String getRightBtnText2() { return null; }

	@Override
	public SIDE_BTN_IMG_TYPE getRightBtnType() { return null; }

	@Override
	public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
		// A new listener is built on each call, and only the LEFT button does anything: it closes
		// this activity.
		return (new NvViewTitle.onTitleClickListener() {
			
			@Override
			public void onSearch(TextView type) {}
			
			@Override
			public void onClick(NvViewTitle.TYPE type) {
				if(type == NvViewTitle.TYPE.LEFT) {
					AcaActivityTextView.this.finish();
				}
				else if(type == NvViewTitle.TYPE.RIGHT) {
				}
				
			}
		});
	}


	@Override
	public boolean onLongClick(View view) {
		FragmentManager fm = getSupportFragmentManager();
		ArrayList<String> dialogData = new ArrayList<String>();
		NvFragmentDialog fragment1 = new NvFragmentDialog();
		Bundle arg1 = new Bundle();
		// Only the main text view builds and shows the dialog; a long press on any other view
		// shows nothing.
		if(view.getId() == R.id.textview_main_text) {
			dialogData.add("본문 복사");
			arg1.putStringArrayList(NvFragmentDialog.ARRAY_CONTENT, dialogData);
			arg1.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
			arg1.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.LIST.getValue());
			arg1.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());
			
			fragment1.setArguments(arg1);
			fragment1.setSelectListener(this);
			fragment1.show(fm, AcaActivityTextView.class.getName());
		}
		// Returning false leaves the long click unconsumed, even when the dialog was shown.
		return false;
	}
	
	@Override
	public void onListSelected(int position, String object, String value) {
		// The dialog is built with a single entry, so position 0 is the only case, and the label
		// is also checked against the string added in onLongClick.
		switch(position) {
		case 0:
			if(object.equals("본문 복사")) {
				if(this.textView.getText() != null) {
					String text = this.textView.getText().toString();
					if(StringUtil.isNotEmpty(text)) {
						// Picks the framework clipboard API the device supports; both branches
						// copy the same trimmed text.
						if (HardwareUtil.hasHoneycomb()) {
							ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
							ClipData clip = ClipData.newPlainText("Clip",  text.trim()); 
							clipboard.setPrimaryClip(clip); 
				        } else { 
				        	android.text.ClipboardManager clipboard = (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
				        	clipboard.setText(text.trim()); 
				        } 
						ToastUtil.showToast("클립보드에 복사되었습니다.");
					} else {
						ToastUtil.showToast("본문 내용이 없습니다.");
					}
				} else {
					ToastUtil.showToast("본문 내용이 없습니다.");
				}
			}
			break;
		}
	}
}
