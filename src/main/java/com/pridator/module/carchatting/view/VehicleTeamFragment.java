/*
 * Shows the team member panel: the presenter from createPresenter loads the teammates for the
 * stored room, and showTeammates fills the count label and the list. The first non-null result
 * creates the adapter and its tap handler, which centres the map on the tapped teammate's position
 * and closes the panel; later results reuse that adapter. The close icon also closes the panel
 * through CallChatCenter. Failures are ignored.
 */
package com.pridator.module.carchatting.view;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridator.chat.model.bean.TeammateInfo;
import com.pridator.commons.mvp.MvpFragment;
import com.pridator.eagle.core.data.map.MogoLatLng;
import com.pridator.module.carchatting.R;
import com.pridator.module.carchatting.adapter.VehicleTeamAdapter;
import com.pridator.module.carchatting.biz.CallChatCenter;
import com.pridator.module.common.MogoApisHandler;

import java.util.List;

public class VehicleTeamFragment extends MvpFragment<VehicleTeamView, VehicleTeamPresenter> implements VehicleTeamView {
    private static final String TAG = "VehicleTeamFragment";

    private TextView tvNum;
    private ImageView ivClose;
    private RecyclerView rvTeammates;

    private VehicleTeamAdapter vehicleTeamAdapter;

    /**
     * The arguments bundle stays empty; the room id comes from the presenter, not from arguments.
     */
    public static VehicleTeamFragment newInstance() {
        Bundle args = new Bundle();
        VehicleTeamFragment fragment = new VehicleTeamFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_car_chatting_fragment_team_view;
    }

    @NonNull
    @Override
    protected VehicleTeamPresenter createPresenter() {
        return new VehicleTeamPresenter(this);
    }

    @Override
    public String getTagName() {
        return TAG;
    }

    @Override
    protected void initViews() {
        tvNum = findViewById(R.id.tv_num);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(v -> CallChatCenter.Companion.getCallChatCenter().closeVehicleTeamFragment());
        rvTeammates = findViewById(R.id.rv_teammates);
        rvTeammates.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    @Override
    public void getTeammates(int roomId) {
        // Delegates to the presenter, which answers through showTeammates or getTeammatesFailed.
        mPresenter.getTeammates(roomId);
    }

    @Override
    public void showTeammates(List<TeammateInfo> teammates) {
        // A null result leaves the label and list unchanged; an empty list shows a count of zero
        // and no rows.
        if (teammates == null) return;
        tvNum.setText("车队人数:" + teammates.size() + "人");
        // The first call creates and attaches the adapter; later calls swap the list and refresh
        // every row.
        if (vehicleTeamAdapter == null) {
            vehicleTeamAdapter = new VehicleTeamAdapter(getContext(), teammates);
            vehicleTeamAdapter.setItemClickListener((position, teammateInfo) -> {
                MogoApisHandler.getInstance().getApis().getMapServiceApi().getMapUIController().moveToCenter(
                        new MogoLatLng(teammateInfo.getLat(), teammateInfo.getLon()));
                CallChatCenter.Companion.getCallChatCenter().closeVehicleTeamFragment();
            });
            rvTeammates.setAdapter(vehicleTeamAdapter);
        } else {
            vehicleTeamAdapter.setTeammates(teammates);
            vehicleTeamAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getTeammatesFailed(String msg) {
    }

}
