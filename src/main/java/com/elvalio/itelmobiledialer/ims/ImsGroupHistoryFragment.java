package com.elvalio.itelmobiledialer.ims;

/**
 * Page 1 of the IM tabs screen: the group conversations. ImsHistoryFragment2 is that list (its
 * loader lists the groups, its selection and delete go by group id).
 */
public class ImsGroupHistoryFragment extends ImsHistoryFragment2 {
}
