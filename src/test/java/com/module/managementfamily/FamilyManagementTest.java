package com.module.managementfamily;

import static org.junit.Assert.assertEquals;

import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Level;
import com.bravatro.assemble.R;

import org.junit.Test;

import apiserver.FamilyEndpoints;
import app.family.FamilyTestBase;
import c.m.m.activity.FamilyManagementActivityCMM;

public class FamilyManagementTest extends FamilyTestBase {

    private FamilyManagementPresenter open(FamilyEndpoints.Circle circle, int role) {
        Family family = new Family();
        family.setId(circle.id);
        family.setRole(role);
        family.setLevel_info(new Level());
        FamilyManagementActivityCMM activity = open(FamilyManagementActivityCMM.class, family);
        return (FamilyManagementPresenter) ((FamilyManagementWidget) activity.findViewById(R.id.family_management_widget)).getPresenter();
    }

    @Test
    public void thePatriarchOpensTheFamilyToVisitors() {
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Open house", signIn("nickname", "boss"));
        open(family, 1).updateVisitorStatus(1);
        waitFor(() -> Integer.valueOf(1).equals(family.fields.get("visitor_pattern_status")));
    }

    @Test
    public void thePatriarchCannotLeaveTheFamily() {
        int me = signIn("nickname", "boss");
        FamilyEndpoints.Circle family = FamilyEndpoints.addFamily(server, "Stay", me);
        open(family, 1).exitFamily();
        waitFor(() -> "The patriarch cannot leave; transfer or disband the family".equals(lastToast()));
        assertEquals(1, family.role(me));
    }
}
