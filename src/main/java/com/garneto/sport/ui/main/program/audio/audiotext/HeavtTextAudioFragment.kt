/*
 * Shows a session's title and content text. initView finds the two TextViews and fills them from
 * the "SeesionDetailBean" argument, leaving them unchanged when that argument is missing or of
 * another type.
 */
package com.garneto.sport.ui.main.program.audio.audiotext

import android.view.View
import android.widget.TextView

import com.garneto.sport.R
import com.garneto.sport.ui.main.BaseFragment
import com.garneto.sport.ui.main.program.bean.SeesionDetailBean

class HeavtTextAudioFragment: BaseFragment() {
        override fun getLayoutId(): Int {
            return R.layout.fragment_heavy_audio
        }
        var tv_title:TextView?=null
    var tv_content:TextView?=null
        override fun initView(rootView: View?) {
            tv_title = rootView?.findViewById(R.id.tv_title);
            tv_content = rootView?.findViewById(R.id.tv_content);
            val detail = arguments?.getSerializable("SeesionDetailBean");
            // The is-check smart-casts detail, so a null or mismatched argument is skipped instead
            // of throwing.
            if(detail is SeesionDetailBean){
               tv_title?.text=detail?.title
                tv_content?.text=detail?.content
            }
        }

}
