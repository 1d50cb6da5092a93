package app.core;

import appbar.DrawerController;

/**
 * Banner screen with a navigation drawer. mDrawer is BaseActivity's drawer under the name the
 * drawer screens use; it is set each time setupDrawer builds the controller.
 */
public class DrawerActivity extends BannerActivity {

	protected DrawerController mDrawer = null;

	@Override
	public void setupDrawer(int layout, boolean isEnabled) {
		super.setupDrawer(layout, isEnabled);
		mDrawer = drawer;
	}

	/**
	 * Hook for subclasses to find their views once the content is set; nothing to find here.
	 */
	protected void initViews() {
	}
}
