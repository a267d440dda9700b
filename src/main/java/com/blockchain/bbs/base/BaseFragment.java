/*
 * Empty subclass that adds nothing to AbstractSimpleFragment's behaviour.
 */
package com.blockchain.bbs.base;

public abstract class BaseFragment extends AbstractSimpleFragment {


}
