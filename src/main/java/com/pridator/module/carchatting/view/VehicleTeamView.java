/*
 * Contract between VehicleTeamFragment and VehicleTeamPresenter: one request to load a room's
 * teammates and two result callbacks.
 */
package com.pridator.module.carchatting.view;

import com.pridator.chat.model.bean.TeammateInfo;
import com.pridator.commons.mvp.IView;

import java.util.List;

public interface VehicleTeamView extends IView {

    void getTeammates(int roomId);

    void showTeammates(List<TeammateInfo> teammates);

    void getTeammatesFailed(String msg);

}
