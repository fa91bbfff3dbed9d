/*
 * Click listener for the QR code button. It records a usage statistic, shows the cancel button,
 * hides the keyboard and launches the barcode CaptureActivity for a result.
 */
package com.baidu.hao123.global.view.searchbar;

import android.content.Intent;
import android.view.View;

import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.barcode.CaptureActivity;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.util.SystemUtil;

/**
 * QRcode input listener
 *
 */
final class QrCodeClickListener implements View.OnClickListener {
	final SearchBar searchBar;

	QrCodeClickListener(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	@Override
	public final void onClick(View view) {
		
		UserLogStats.record(123);
		
		Hao123App.getMainActivity().showCancelButton();
		
		//hide keyboard
		SystemUtil.hideKeyboard(Hao123App.getMainActivity());
		
		//start the scanner
		Intent openCameraIntent = 
				new Intent(Hao123App.getMainActivity(), CaptureActivity.class);
		// The scanner's result returns to the main activity's onActivityResult tagged with request
		// code 102.
		Hao123App.getMainActivity().startActivityForResult(openCameraIntent, 102);
	}
}
