// Stand-in for the launcher's MVP presenter base.
package com.pridator.commons.mvp;

public abstract class Presenter<V extends IView> {
    protected V mView;

    public Presenter(V view) {
        mView = view;
    }
}
