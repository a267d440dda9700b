/*
 * Lets the user report an item by picking one of four reasons. The item's "typeId" and
 * "commentTypeEnum" come from the arguments. Picking a radio button maps it to a report type
 * constant and at once asks for confirmation. Confirming sends the report with the saved token and
 * user id. Success shows a toast and dismisses the dialog, while an error shows the message and
 * leaves the dialog open. The window is made transparent, and in onStart it is sized to 75% of the
 * screen width.
 */
package com.blockchain.bbs.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.dialog.CommonDialog;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AppUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class ReportDialogFragment extends DialogFragment{

    private RadioGroup radioGroup;
    private RadioButton rbGarbage, rbUnTruth, rbTort, rbUnHealthy;
    private String typeId, reportTypeEnum, commentTypeEnum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is non-null here because a DialogFragment builds its dialog in
        // onCreateDialog before onCreateView runs.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Applied after super.onStart has shown the dialog; e.g. a 1080-pixel-wide screen
            // gives an 810-pixel dialog, and the height wraps the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflated with no parent because the AlertDialog hosts the view through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_report_dialog, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        // The caller must set arguments, since a null bundle throws here; a missing key leaves
        // typeId or commentTypeEnum null, and the value is sent as null.
        Bundle bundle = getArguments();
        typeId = bundle.getString("typeId");
        commentTypeEnum = bundle.getString("commentTypeEnum");
        radioGroup = (RadioGroup)view.findViewById(R.id.radioGroup);
        rbGarbage = (RadioButton)view.findViewById(R.id.rbGarbage);
        rbUnTruth = (RadioButton)view.findViewById(R.id.rbUnTruth);
        rbTort = (RadioButton)view.findViewById(R.id.rbTort);
        rbUnHealthy = (RadioButton)view.findViewById(R.id.rbUnHealthy);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // An id matching no case leaves reportTypeEnum at its previous value.
                switch (checkedId){
                    case R.id.rbGarbage://广告垃圾
                        reportTypeEnum = Constants.REPORT_TYPE_GARBAGE;
                        break;
                    case R.id.rbUnTruth://不实信息
                        reportTypeEnum = Constants.REPORT_TYPE_UNTRUTH;
                        break;
                    case R.id.rbTort://侵权
                        reportTypeEnum = Constants.REPORT_TYPE_TORT;
                        break;
                    case R.id.rbUnHealthy:
                        reportTypeEnum = Constants.REPORT_TYPE_UNHEALTHY;
                        break;
                }

                // The confirmation follows every change of selection, so reportTypeEnum is already
                // set when doConfirm runs, and nothing is sent unless it is confirmed.
                CommonDialog.show(getActivity(), "确定举报该条信息吗？", "取消", "确定", new CommonDialog.DialogClickListener() {
                    @Override
                    public void doConfirm() {
                        doReport();
                    }
                });
            }
        });

        return dialog;
    }

    private void doReport() {
        // Token and user id are read from preferences at send time, so null is passed if either is
        // not saved.
        RequestUtils.report(PreferencesHelper.find("token", null), PreferencesHelper.find("userid", null), typeId, commentTypeEnum, reportTypeEnum, new HttpCallBack<String>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, String s) throws JSONException {
                AppUtil.showToast("举报成功");
                // Only success dismisses the dialog; on error the message is shown and the user
                // can pick again.
                dismiss();
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                AppUtil.showToast(message);
            }
        });
    }

    private OnConfirmDialogListener listener;

    public OnConfirmDialogListener getListener() {
        return listener;
    }

    public void setListener(OnConfirmDialogListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmDialogListener{
        void onConfirm();
    }
}
