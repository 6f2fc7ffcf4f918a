package com.brivomex.kodable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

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
}
