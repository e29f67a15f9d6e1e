/*
 * Carries no fields of its own beyond those of ViewModel.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

public class CountryViewModel extends ViewModel {
}
