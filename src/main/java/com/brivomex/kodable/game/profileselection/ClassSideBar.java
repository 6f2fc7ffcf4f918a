package com.brivomex.kodable.game.profileselection;

import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KTextButton;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * Side tab shown beside the class list; it switches to the players on this device.
 */
public class ClassSideBar extends KGroup {
	public interface ClassSideBarListener {
		void clicked();
	}

	public ClassSideBar(final ClassSideBarListener listener) {
		KTextButton tab = new KTextButton("Players on\nthis device", "student", new KButton.KButtonListener() {
			@Override
			public void performAction() {
				listener.clicked();
			}
		});
		addActor(tab);
		setPropPosition(10, ResolutionResolver.getHeight() / 2);
	}
}
