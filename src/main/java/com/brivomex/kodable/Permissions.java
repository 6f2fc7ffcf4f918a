/*
 * Decides whether a student may open a curriculum lesson by checking, in turn, free lessons,
 * purchased packs, the teacher's per-lesson unlock, the open beta window and finally the teacher's
 * plan tier.
 */
package com.brivomex.kodable;

import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.iap.Product;
import com.brivomex.kodable.playlist.CurriculumLesson;
import com.brivomex.kodable.playlist.CurriculumUnit;
import com.brivomex.kodable.playlist.GameWorld;

import java.util.Date;

public class Permissions {
	public enum Plan {
		User(0), 
		Class(10), 
		School(20), 
		God(1000);
		
		int code;
		Plan(int code) { this.code = code; }
		
		/**
		 * Matches case-insensitively by substring in declaration order, so "cla" gives Class; a
		 * string that matches no plan falls back to User.
		 */
		public static Plan forName(String str) {
			str = str.toLowerCase();
			for(Plan v : values()) 
				if (v.name().toLowerCase().contains(str)) return v;
			return User;
		}
		
		/**
		 * Tiers compare by code, so School (20) can access Class (10) lessons but Class cannot
		 * access School ones.
		 */
		public boolean canAccess(Plan p) { return code >= p.code; }
	}
	
	public boolean canUserAccessLesson(Student student, CurriculumLesson lesson) {
		if (lesson.getPlan().equals(Plan.User)) return true;
		
		if (Main.game.getIAP().isPurchased(Product.Pack.ALL)) return true;
		
		if (Main.game.getIAP().isPurchased(Product.Pack.SMEEBORG_FUNCTIONS) 
				&& lesson.getUnit().getUnitEnum().equals(CurriculumUnit.UnitEnum.Function)) return true;
		
		if (Main.game.getIAP().isPurchased(Product.Pack.SMEEBORG_LOOPS) 
				&& lesson.getUnit().getUnitEnum().equals(CurriculumUnit.UnitEnum.Loop)) return true;

		// A student with no teacher keeps the User tier, so only User-plan lessons pass the final
		// check.
		Plan plan = Plan.User;
		if (student.getTeacher() != null) {
			plan = student.getTeacher().getPlan();
			Boolean specialUnlock = student.getTeacher().isPaidLessonUnlocked(lesson);
			if (specialUnlock) return true;
		}
		
		if (isOpenBetaUnit(lesson.getUnit())) return true;
		
		return plan.canAccess(lesson.getPlan());
	}
	
	public static Date betaEnd = new Date();
	{
		betaEnd.setMonth(6);
		betaEnd.setYear(116);
		betaEnd.setDate(1);
	}
	
	/**
	 * uses the current date to determine if it is before the betaEnd date
	 */
	public boolean isOpenBetaUnit(CurriculumUnit unit) {
		// Only units of the bug world qualify, and only while the current time is before betaEnd.
		if (unit != null 
				&& unit.getWorld().getWorldEnum().equals(GameWorld.WorldEnum.BugWorld)) {
			Date date = new Date();
			return date.before(betaEnd);
		} else {
			return false;
		}
	}
}
