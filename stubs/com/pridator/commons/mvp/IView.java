// Stand-in for the launcher's MVP view marker interface.
package com.pridator.commons.mvp;

public interface IView {
}
