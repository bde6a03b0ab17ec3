/*
 * Loads teammates from VehicleTeamModel and forwards the outcome to the view: showTeammates on
 * success, getTeammatesFailed on failure. The constructor starts a load for the room id stored in
 * shared preferences, so every new presenter fetches once on creation.
 */
package com.pridator.module.carchatting.view;

import com.pridator.chat.util.sp.SharedPreferenceUtil;
import com.pridator.commons.mvp.Presenter;

public class VehicleTeamPresenter extends Presenter<VehicleTeamView> {
    private final VehicleTeamModel vehicleTeamModel;

    public VehicleTeamPresenter(VehicleTeamView view) {
        super(view);
        vehicleTeamModel = new VehicleTeamModel();
        getTeammates(SharedPreferenceUtil.getRoomId());
    }

    public void getTeammates(int roomId) {
        vehicleTeamModel.getTeammates(roomId, teammates -> {
            mView.showTeammates(teammates);
            return null;
        }, failMsg -> {
            mView.getTeammatesFailed(failMsg);
            return null;
        });
    }
}
