/*
 * Groups three nested interfaces without methods, named as model, view and presenter contracts.
 */
package com.seltenia.app.mvp.classroom;

public interface BPStudentListContract_Intf {

    interface StudentListModel_Intf {

    }

    interface StudentListView_intf {

    }

    interface StudentListPresenter_Intf {


    }
}
