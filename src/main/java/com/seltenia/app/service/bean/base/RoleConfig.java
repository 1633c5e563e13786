package com.seltenia.app.service.bean.base;

/**
 * Role settings sent with a grouping request (AllocateGroupReq). No caller sets any yet, so the
 * request carries none and the server keeps its defaults.
 */
public class RoleConfig {
}
