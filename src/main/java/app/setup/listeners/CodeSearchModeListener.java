/*
 * Switches the code search screen between three lists when the search mode radio button changes.
 * Each change records the checked id on the activity, clears the search field and sets a hint
 * naming the mode. It then builds a new BrandAdapter over the matching item list, stores it on the
 * activity and attaches it to the ivCode list view.
 */
package app.setup.listeners;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.lorderex.R;
import com.app.lorderex.setup.CodeSearchActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CodeSearchModeListener implements RadioGroup.OnCheckedChangeListener {
    public final CodeSearchActivity activity;

    public CodeSearchModeListener(CodeSearchActivity codeSearchActivity) {
        this.activity = codeSearchActivity;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int flag = CodeSearchActivity.defaultFlag;
        CodeSearchActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(radioGroup, "<anonymous parameter 0>");
        activity.checkedMode = checkedId;
        ((EditText) activity.findViewById(R.id.etSearch)).setText("");
        // The field is emptied on each switch, so a query typed in the old mode is not applied to
        // the new list; the hint set below names the new mode.
        TextView textView = (EditText) activity.findViewById(R.id.etSearch);
        CodeSearchActivity.BrandAdapter codeListAdapter;
        if (checkedId == R.id.rb_device) {
            textView.setHint("Device Model");
            codeListAdapter = activity.new BrandAdapter(activity.categoryItems);
        } else if (checkedId == R.id.rb_remote) {
            textView.setHint("Remote Model");
            codeListAdapter = activity.new BrandAdapter(activity.remoteItems);
        } else {
            textView.setHint("Code Number");
            codeListAdapter = activity.new BrandAdapter(activity.nameItems);
        }
        activity.adapter = codeListAdapter;
        ListView ivCode = (ListView) activity.findViewById(R.id.ivCode);
        ivCode.setAdapter(activity.adapter);
    }
}
