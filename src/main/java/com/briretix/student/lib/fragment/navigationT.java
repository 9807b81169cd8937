package com.briretix.student.lib.fragment;

/**
 * The teacher's navigation bar: the same items as the student's.
 */
public class navigationT extends navigation {
}
