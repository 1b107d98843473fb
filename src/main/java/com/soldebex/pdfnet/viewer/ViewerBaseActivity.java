/*
 * Empty base activity extending AppCompatActivity, with no behaviour of its own.
 */
package com.soldebex.pdfnet.viewer;

public class ViewerBaseActivity extends android.support.v7.app.AppCompatActivity {


}
