/*
 * Reuses NoVerifyListFragment unchanged, except that it sets the inherited verified flag to true
 * at construction.
 */
package com.peltevo.fragment;

/**
 * 已核销: the codes already used, listed as NoVerifyListFragment lists the unused ones.
 */
public class VerifyListFragment extends NoVerifyListFragment {

    public VerifyListFragment() {
        verified = true;
    }
}
