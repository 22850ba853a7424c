/*
 * Checks PinyinComparator's ordering of PersonnelData.Data2 entries by sort letter, and
 * YDlistToJson's grouping of people by the initial of their names. The comparator tests build
 * Data2 instances directly and sort them with Collections.sort. The grouping test feeds JSON text
 * to initData and parses what initNewData returns as an array of groups, each with SortLetters and
 * a data array.
 */
package com.brideria.mobile.LeaveOffice;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brideria.mobile.AbnormalMove.YDlistToJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Grouping staff by the pinyin initial of their names, and the order of the groups. */
@RunWith(RobolectricTestRunner.class)
public class PinyinGroupingTest {

    @Test
    public void sortOrderPutsAtFirstAndHashLast() {
        List<PersonnelData.Data2> people = new ArrayList<>();
        // Z, #, B, @, A, # must come out as @, A, B, Z, #, #: "@" goes before the letters and "#"
        // after them, whatever the input order.
        for (String letter : new String[]{"Z", "#", "B", "@", "A", "#"}) {
            // Data2 is an inner class, so each instance needs an enclosing PersonnelData.
            PersonnelData.Data2 person = new PersonnelData().new Data2();
            person.setSortLetters(letter);
            people.add(person);
        }
        Collections.sort(people, new PinyinComparator());
        List<String> order = new ArrayList<>();
        for (PersonnelData.Data2 person : people) {
            order.add(person.getSortLetters());
        }
        assertEquals(Arrays.asList("@", "A", "B", "Z", "#", "#"), order);
    }

    @Test
    public void peopleUnderTheSameKeyKeepTheirOrder() {
        List<PersonnelData.Data2> people = new ArrayList<>();
        // All three people share the "#" key. Collections.sort is stable, so if the comparator
        // ranks them equal they stay in insertion order.
        for (String name : new String[]{"(外包)宋佳", "3号", "_李"}) {
            PersonnelData.Data2 person = new PersonnelData().new Data2();
            person.setSortLetters("#");
            person.setTrueName(name);
            people.add(person);
        }
        Collections.sort(people, new PinyinComparator());
        List<String> order = new ArrayList<>();
        for (PersonnelData.Data2 person : people) {
            order.add(person.getTrueName());
        }
        assertEquals(Arrays.asList("(外包)宋佳", "3号", "_李"), order);
    }

    @Test
    public void abnormalMoveListIsGroupedByInitialWithOthersUnderHash() {
        YDlistToJson list = new YDlistToJson();
        // The names start with a Chinese character, a digit, or Latin letters; the one starting
        // with a digit has no letter initial.
        list.initData("{\"data\":[{\"TrueName\":\"张伟\",\"EmployeeId\":\"E1\",\"PersonId\":\"P1\"},"
                + "{\"TrueName\":\"李娜\",\"EmployeeId\":\"E2\",\"PersonId\":\"P2\"},"
                + "{\"TrueName\":\"3号\",\"EmployeeId\":\"E3\",\"PersonId\":\"P3\"},"
                + "{\"TrueName\":\"lucy\",\"EmployeeId\":\"E4\",\"PersonId\":\"P4\"}]}");
        JSONArray groups = JSON.parseArray(list.initNewData());
        // There are three groups: "#" for "3号", "L" for both 李娜 and lucy, and "Z" for 张伟. Unlike
        // PinyinComparator's order, "#" comes first here.
        assertEquals(3, groups.size());
        assertEquals("#", groups.getJSONObject(0).getString("SortLetters"));
        assertEquals("P3", groups.getJSONObject(0).getJSONArray("data").getJSONObject(0).getString("PersonId"));
        assertEquals("L", groups.getJSONObject(1).getString("SortLetters"));
        // Within a group, people keep their input order.
        assertEquals(Arrays.asList("李娜", "lucy"), Arrays.asList(
                groups.getJSONObject(1).getJSONArray("data").getJSONObject(0).getString("TrueName"),
                groups.getJSONObject(1).getJSONArray("data").getJSONObject(1).getString("TrueName")));
        assertEquals("Z", groups.getJSONObject(2).getString("SortLetters"));
    }
}
