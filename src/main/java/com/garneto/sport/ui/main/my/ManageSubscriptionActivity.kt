/*
 * Shows the user's current subscription. Each time the screen resumes, it fetches order details
 * and fills the description, the end-date label and the start and end dates. The type field picks
 * the texts: 1 is a renewing individual plan, 2 a free trial with the next control shown, and 3 a
 * corporate plan naming the inviter. Dates are formatted month-day-year when the app language is
 * English and day-month-year otherwise. The latest successful response is kept in orderBean.
 */
package com.garneto.sport.ui.main.my

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.garneto.sport.R
import com.garneto.sport.network.retrofit.MSObserver
import com.garneto.sport.network.retrofit.MSRetrofit
import com.garneto.sport.network.retrofit.MSUserService
import com.garneto.sport.network.retrofit.RxSchedulers
import com.garneto.sport.ui.BaseActivity
import com.garneto.sport.ui.main.my.bean.ManageOrderBean
import com.garneto.sport.util.LocalUtils
import com.garneto.sport.util.TimeUtils
import com.garneto.sport.view.font.MediumCheckedTextView
import com.garneto.sport.view.font.MediumTextView

class ManageSubscriptionActivity : BaseActivity(),View.OnClickListener {

    /**
     * Made visible only for type 2, and nothing in this class hides it again or sets a click
     * listener on it.
     */
    var next_ctv:MediumCheckedTextView?=null
    var tv_content:MediumTextView ?=null
    var tv_start:MediumTextView ?=null
    var tv_end:MediumTextView ?=null
    var tv_endtip:MediumTextView?=null

    override fun getContentLayout(): Int {
        return R.layout.activity_manage_subscription
    }

    /**
     * Starts as an empty bean and is replaced by each successful response.
     */
    var orderBean=ManageOrderBean()

    override fun initView(savedInstanceState: Bundle?) {
        tv_content=findViewById(R.id.tv_content)
        tv_end=findViewById(R.id.tv_end)
        tv_start=findViewById(R.id.tv_start)
        next_ctv=findViewById(R.id.next_ctv)
        tv_endtip=findViewById(R.id.tv_endtip)
        findViewById<TextView>(R.id.title_tv).text=resources.getString(R.string.Manage_my_subscription)
        findViewById<View>(R.id.back_iv).setOnClickListener(this)

    }

    /**
     * Fetching in onResume rather than initView reloads the details every time the screen returns
     * to the foreground.
     */
    override fun onResume() {
        super.onResume()
        loadManage()
    }

    fun loadManage(){
        MSRetrofit.getInstance().requestUser(MSUserService::class.java)
                .getOrderDetail()
                .compose(RxSchedulers.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(object : MSObserver<ManageOrderBean>(this@ManageSubscriptionActivity) {
                    override fun onSuccess(datas: ManageOrderBean) {
                       orderBean=datas

                        // A type other than 1, 2 or 3 leaves both texts as they were, whether set
                        // by the layout or by an earlier response.
                        if(datas.type==1){
                            tv_endtip?.text=getString(R.string.Renewal_on)
                            tv_content?.text=getString(R.string.You_subscribed_to_Garneto_individual_subscription_plan)

                        }else if(datas.type==2){
                            tv_endtip?.text=getString(R.string.Ends_on)
                            tv_content?.text=getString(R.string.You_are_enjoying_your_free_trial_period)
                            // This becomes visible only for the trial type.
                            next_ctv?.visibility=View.VISIBLE

                        }else if(datas.type==3){
                            tv_endtip?.text=getString(R.string.Ends_on)
                            // The inviter value fills the placeholder in the corporate plan text.
                            tv_content?.text=String.format(getString(R.string.You_are_member_of_corporate_subscription_plan),datas.inviter)
                        }

                        // Any language other than English takes the day-month-year branch below.
                        var isen=LocalUtils.currentIsEn()

                        if(isen){

                            // Both dates go through the same formatter, so start and end always
                            // use one order.
                            tv_start?.text=TimeUtils.stringENMDY(datas.created_at?.toLong())
                            tv_end?.text=TimeUtils.stringENMDY(datas.expires_date?.toLong())

                        }else{
                            tv_start?.text=TimeUtils.stringFRDMY(datas.created_at?.toLong())
                            tv_end?.text=TimeUtils.stringFRDMY(datas.expires_date?.toLong())

                        }
                    }

                    override fun onFailure(code: Int, message: String, isShowMsg: Boolean) {
                        // The base handler receives false for isShowMsg, and the screen keeps
                        // whatever texts it already shows.
                        super.onFailure(code, message, false)
                    }
                })
    }


    /**
     * Only the back button is handled. No other view in this class registers this listener.
     */
    override fun onClick(v: View?) {
        if(v?.id==R.id.back_iv){
            finish()
        }
    }
}
