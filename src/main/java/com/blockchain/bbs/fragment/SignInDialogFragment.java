/*
 * Shows the daily sign-in dialog with the current streak, a one-row grid of per-day rewards and a
 * sign-in button. The reward list comes from preferences "getattendanceday", the streak from
 * "attendanceday", and whether today's sign-in is done from the "signin_status" argument.
 * refreshData draws the whole state from these fields. A successful sign-in request saves the new
 * state, increments the streak, redraws with the button disabled and posts a "sign_success"
 * EventBus event. The dialog cannot be cancelled by back or outside touch, so it closes only
 * through the close icon or after a failed request.
 */
package com.blockchain.bbs.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.adapter.SignInDialogAdapter;
import com.blockchain.bbs.eventbus.EventMsg;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AppUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SignInDialogFragment extends DialogFragment{

    private RecyclerView recyclerView;
    private SignInDialogAdapter adapter;
    /**
     * Replaced in onCreateDialog by the cached reward list, which may be null; index i holds the
     * amount for streak day i.
     */
    private List<Integer> list = new ArrayList<>();
    private ImageView ivClose;
    private TextView tvSignIn, tvContinuousDays;
    /**
     * signInStatus picks the button's look and whether it is enabled; signInDay is the current
     * streak count.
     */
    private boolean signInStatus;
    private int signInDay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics( dm);
        // Width set to the full screen width while keeping the window's current height.
        getDialog().getWindow().setLayout( dm.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back key and outside touches cannot close the dialog, so only the close icon or a failed
        // request ends it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_sign_in_dialog, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);//弹出后无法在点击其他位置关闭

        // Defaults to false when absent, which leaves the button enabled.
        signInStatus = getArguments().getBoolean("signin_status",false);
        // null when nothing was saved, in which case refreshData skips building the grid.
        list = (List<Integer>) PreferencesHelper.findObject(getActivity(),"getattendanceday");
        signInDay = PreferencesHelper.find("attendanceday",0);
        recyclerView = view.findViewById(R.id.recyclerView);
        ivClose = view.findViewById(R.id.ivClose);
        tvSignIn = view.findViewById(R.id.tvSignIn);
        tvContinuousDays = view.findViewById(R.id.tvContinuousDays);
        refreshData();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After success refreshData disables this button, so a second tap cannot send
                // another request.
                getSignInScore();
            }
        });
        return dialog;
    }

    private void refreshData() {
        // E.g. signInDay 3 displays "已连续3天".
        tvContinuousDays.setText(String.format("已连续%d天",signInDay));
        if (list != null && list.size() > 0){
            // The span equals the list size so that every day fits on one row, e.g. 7 entries give
            // 7 columns; the adapter is rebuilt on each call with the current streak.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),list.size()));
            adapter = new SignInDialogAdapter(list,signInDay);
            recyclerView.setAdapter(adapter);
        }

        // Signed in: grey background and disabled. Not signed in: blue background and enabled.
        if (signInStatus){
            tvSignIn.setText("已签到");
            tvSignIn.setBackgroundResource(R.drawable.bg_border_gray_circle);
            tvSignIn.setEnabled(false);
        }else {
            tvSignIn.setText("立即签到");
            tvSignIn.setBackgroundResource(R.drawable.bg_border_blue_circle);
            tvSignIn.setEnabled(true);
        }
    }


    private OnConfirmDialogListener listener;

    public OnConfirmDialogListener getListener() {
        return listener;
    }

    public void setListener(OnConfirmDialogListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmDialogListener {
        void onConfirm();
    }

    /**
     * 签到领取积分
     */
    private void getSignInScore() {
        RequestUtils.addCheckInscore(PreferencesHelper.find("userid", null),
                PreferencesHelper.find("token", null),
                new HttpCallBack<String>(getActivity()) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        // The stored flag uses the key "signinstatus", while this dialog's
                        // starting state comes from the "signin_status" argument.
                        PreferencesHelper.save("signinstatus", true);
                        // Clamps at the seventh entry: streaks 0 to 6 use their own entry, and 7
                        // or more reuse index 6. E.g. signInDay 9 reads list.get(6). Without that
                        // entry no amount is shown, and the sign-in is still saved below.
                        int index = signInDay <=6 ? signInDay : 6;
                        if (list != null && index < list.size()) {
                            AppUtil.showToast("今日已领取" + list.get(index) + "TB");
                        }
                        // Preference and field both advance by one, e.g. 3 to 4, before
                        // refreshData so that the text and grid show the new streak.
                        PreferencesHelper.save("attendanceday",signInDay+1);
                        signInDay = signInDay + 1;
                        signInStatus = true;
                        refreshData();
                        // Posted on the default EventBus only after the dialog has been redrawn.
                        EventBus.getDefault().post(new EventMsg("sign_success"));
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        AppUtil.showToast(message);
                        // On failure nothing is saved, the streak is unchanged and the dialog
                        // closes.
                        dismiss();
                    }
                });
    }
}
