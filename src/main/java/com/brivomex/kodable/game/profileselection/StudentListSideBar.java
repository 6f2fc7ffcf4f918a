package com.brivomex.kodable.game.profileselection;

import com.brivomex.kodable.gfx.KButton;
import com.brivomex.kodable.gfx.KGroup;
import com.brivomex.kodable.gfx.KTextButton;
import com.brivomex.kodable.gfx.ResolutionResolver;

/**
 * Side tab shown beside the players on this device; it switches to the class list.
 */
public class StudentListSideBar extends KGroup {
	public interface StudentListSideBarListener {
		void clicked();
	}

	public StudentListSideBar(final StudentListSideBarListener listener) {
		KTextButton tab = new KTextButton("Classes", "class", new KButton.KButtonListener() {
			@Override
			public void performAction() {
				listener.clicked();
			}
		});
		addActor(tab);
		setPropPosition(10, ResolutionResolver.getHeight() / 2);
	}
}
