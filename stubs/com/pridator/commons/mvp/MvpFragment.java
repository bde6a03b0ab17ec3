// Stand-in for the launcher's MVP fragment base: inflates the layout, finds views, then makes the presenter.
package com.pridator.commons.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class MvpFragment<V extends IView, P extends Presenter<V>> extends Fragment {
    protected P mPresenter;

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    public abstract String getTagName();

    protected abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) requireView().findViewById(id);
    }
}
