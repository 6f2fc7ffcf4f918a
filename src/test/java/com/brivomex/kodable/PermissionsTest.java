package com.brivomex.kodable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.brivomex.kodable.data.structure.Teacher;
import com.brivomex.kodable.playlist.CurriculumLesson;

public class PermissionsTest {

	@Test
	public void planNamesMapToPlansAndUnknownOnesToUser() {
		assertEquals(Permissions.Plan.School, Permissions.Plan.forName("SCHOOL"));
		assertEquals(Permissions.Plan.Class, Permissions.Plan.forName("class"));
		assertEquals(Permissions.Plan.User, Permissions.Plan.forName("free"));
	}

	@Test
	public void aHigherPlanReachesTheLessonsOfLowerPlansOnly() {
		assertTrue(Permissions.Plan.School.canAccess(Permissions.Plan.Class));
		assertTrue(Permissions.Plan.Class.canAccess(Permissions.Plan.Class));
		assertFalse(Permissions.Plan.User.canAccess(Permissions.Plan.Class));
		assertTrue(Permissions.Plan.God.canAccess(Permissions.Plan.School));
	}

	@Test
	public void aTeachersLessonUnlockSurvivesTheDevicesCopy() {
		Teacher fromServer = new Teacher();
		fromServer.fromJson("{\"id\":\"t9\",\"plan\":\"user\",\"lesson_data\":{\"4\":{\"is_unlocked\":true}}}");
		Teacher stored = new Teacher();
		stored.fromJson(fromServer.toJsonString());
		CurriculumLesson unlocked = new CurriculumLesson();
		unlocked.setId(4);
		CurriculumLesson other = new CurriculumLesson();
		other.setId(7);
		assertTrue(stored.isPaidLessonUnlocked(unlocked));
		assertFalse(stored.isPaidLessonUnlocked(other));
	}
}
