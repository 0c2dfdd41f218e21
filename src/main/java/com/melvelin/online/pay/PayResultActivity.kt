/*
 * Shows a payment outcome passed in through intent extras "status" and "amount". onCreate binds
 * the views, reads the extras, makes the title bar's left button close the screen, and fills in
 * the text.
 */
package com.melvelin.online.pay

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.melvelin.online.R

class PayResultActivity : Activity() {
    lateinit var titleBar: TitleBar
    lateinit var tvPayStatus: TextView
    lateinit var tvPayAmount: TextView
    /**
     * Both stay null when the intent has no extras.
     */
    var status: String? = null
    var amount: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)
        titleBar = findViewById(R.id.tb_title)
        tvPayStatus = findViewById(R.id.tv_pay_status)
        tvPayAmount = findViewById(R.id.tv_amount)
        val extras = intent.extras
        if (extras != null){
            status = extras.getString("status")
            amount = extras.getString("amount")
        }
        titleBar.setOnTitleBarListener(object : OnTitleBarListener{
            override fun onLeftClick(v: View?) {
                this@PayResultActivity.finish()
            }

            override fun onTitleClick(v: View?) {
                
            }

            override fun onRightClick(v: View?) {

            }
        })
        // Set even when null, which leaves the status text empty.
        tvPayStatus.text = status
        amount?.let {
            tvPayAmount.text = "\uFFE5$amount"
        }
    }
    /**
     * Its (View) parameter matches the signature of a layout click handler; it closes the screen.
     */
    fun finishThis(view: View) {
        this.finish()
    }

}
