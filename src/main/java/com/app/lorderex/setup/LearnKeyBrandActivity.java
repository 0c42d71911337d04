/*
 * Screen for choosing a brand while learning keys. It builds a VirtualDevice from the intent's
 * "region", "categoryId" and "categoryName" extras and attaches a ClickHandler to the Next layout.
 * Views found by id are kept in viewCache, so a successful lookup runs findViewById only once.
 */
package com.app.lorderex.setup;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.lorderex.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;

import app.lorderex.ui.ClickHandler;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;

import aircon.VirtualDevice;

public final class LearnKeyBrandActivity extends AppCompatActivity {

    public static final int DEFAULT_REQUEST_CODE = 0;
    public VirtualDevice brandRequest;
    public final LinkedHashMap viewCache;

    public LearnKeyBrandActivity() {
        viewCache = new LinkedHashMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_key_brand);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.show();
        }
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Throws if the media type string fails to parse.
        Intrinsics.checkNotNull(mediaType);
        VirtualDevice request = new VirtualDevice();
        // The extras land in keyId, stPower and stTemp as written, so code that reads brandRequest
        // has to look for them there.
        request.keyId = getIntent().getStringExtra("region");
        brandRequest = request;
        if (brandRequest != null) {
            request.stPower = getIntent().getStringExtra("categoryId");
        }
        if (brandRequest != null) {
            request.stTemp = getIntent().getStringExtra("categoryName");
        }
        ((ConstraintLayout) getCachedView(R.id.layoutNext)).setOnClickListener(new ClickHandler(4, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The toolbar's up arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the cached view, or looks it up and caches it. An id that is not found returns null
     * and is not cached, so the next call searches again.
     */
    public View getCachedView(int viewId) {
        View view = (View) viewCache.get(viewId);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(viewId);
        if (findViewById != null) {
            viewCache.put(viewId, findViewById);
            return findViewById;
        }
        return null;
    }

}
