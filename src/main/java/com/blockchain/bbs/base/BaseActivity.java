/*
 * Empty subclass that inherits every behaviour of AbstractSimpleActivity unchanged.
 */
package com.blockchain.bbs.base;

public abstract class BaseActivity extends AbstractSimpleActivity {

}
