/*
 * Lets a tester type a product name, starts a download of that product's newest package, and
 * writes the outcome into the result text view. onCreate wires the fetch button to fetch with the
 * trimmed input. fetch shows a progress line first, then the download listener replaces it with
 * either the error or the package id and the product's module directory.
 */
package com.ctrip.ct.debug;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ctrip.ct.R;
import com.ctrip.ct.common.BaseCorpActivity;

import ctrip.android.pkg.Error;
import ctrip.android.pkg.PackageDownloadListener;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageUtil;

/**
 * Debug tool: fetches the newest package of a CRN product from the package service now, and tells
 * where it was installed or why not.
 */
public class DebugFetchRNActivity extends BaseCorpActivity {

    private EditText productName;
    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_fetch_rn);
        productName = (EditText) findViewById(R.id.productName);
        result = (TextView) findViewById(R.id.fetchResult);
        findViewById(R.id.fetch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetch(productName.getText().toString().trim());
            }
        });
    }

    private void fetch(final String product) {
        // The input is trimmed before this check, so blank or whitespace-only text does nothing
        // and the result view keeps its previous text.
        if (TextUtils.isEmpty(product)) {
            return;
        }
        result.setText("Fetching " + product + "…");
        PackageManager.downloadNewestPackageWithTimeoutForProduct(product, true, new PackageDownloadListener() {
            @Override
            public void onPackageDownloadCallback(PackageModel model, Error error) {
                if (error != null) {
                    result.setText("Fetch failed: " + error);
                } else {
                    // A null model without an error still counts as success; the line then shows
                    // only the product and its directory.
                    result.setText("Fetched " + product + (model != null ? " " + model.packageID : "")
                            + " into " + PackageUtil.getHybridModuleDirectoryPath(product));
                }
            }
        });
    }
}
