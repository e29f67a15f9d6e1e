/*
 * Shows an app update prompt for an AppVersionBean passed in through the arguments bundle, so the
 * data survives the framework re-creating the fragment. onCreate reads the bean back. onCreateView
 * shows its version, swaps in an English background outside the CN environment, and hides the
 * cancel controls for forced updates. The update button starts a DownloadManagerController
 * download when the system download manager is available; otherwise it opens system settings so
 * the user can enable it. The dialog is dismissed in either case.
 */
package com.ctrip.ct.ui.fragment;

import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.ct.R;
import com.ctrip.ct.leoma.model.AppVersionBean;
import com.ctrip.ct.model.http.DownloadManagerController;
import com.ctrip.ct.util.AppUtils;

public class UpdateVersionDialogFragment extends DialogFragment {
    private static final String   EXTRA_KEY_DATA   = "EXTRA_KEY_DATA";
    private              AppVersionBean mAppVersionDto;

    /**
     * Use this factory instead of the empty constructor, because onCreate reads the bean from the
     * arguments it sets.
     */
    public static UpdateVersionDialogFragment newInstance(AppVersionBean appVersionDto) {
        UpdateVersionDialogFragment fragment = new UpdateVersionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_KEY_DATA, appVersionDto);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment; state comes
     * only from the arguments.
     */
    public UpdateVersionDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppVersionDto = getArguments().getParcelable(EXTRA_KEY_DATA);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets only the inflated layout's own drawing show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.fragment_update_version, container);

        ImageView ivBg = (ImageView) view.findViewById(R.id.iv_bg);
        Button mButton = (Button) view.findViewById(R.id.btn_update_immediately);
        TextView tvVersion = (TextView) view.findViewById(R.id.tv_update_version);
        ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);

        tvVersion.setText(mAppVersionDto.getVersion());

        if (!AppUtils.isCNEnvironment()) {
            ivBg.setImageResource(R.drawable.bg_update_version_en);
        }
        // A non-forced update gets a close icon that dismisses. A forced update hides both the
        // icon and the cancel text, so updating is the only action shown.
        if (!mAppVersionDto.isForceUpdate()) {
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateVersionDialogFragment.this.dismiss();
                }
            });
        }
        else {
            ivCancel.setVisibility(View.GONE);
            view.findViewById(R.id.tv_update_cancel).setVisibility(View.GONE);
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the download manager is usable, the bean's URL and version go straight to
                // the download controller.
                if (AppUtils.isDownloadManagerAvailable()) {
                    DownloadManagerController.getInstance().executeDownloadTask(mAppVersionDto.getDownloadUrl(), mAppVersionDto.getVersion());
                } else {
                    try {
                        // Opens the system details page of the downloads provider package so the
                        // user can re-enable it; if no activity handles that, it falls back to the
                        // general application list.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        startActivity(intent);
                    }
                }

                // Runs after either branch, so the dialog also closes when only settings were
                // opened.
                dismiss();
            }
        });
        return view;
    }
}
