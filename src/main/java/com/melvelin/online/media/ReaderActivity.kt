/*
 * Hosts a TbsReaderView that shows a local document whose path comes from the launching intent.
 * onCreate inflates the layout, wires the title bar's back action to finish, then builds the
 * reader and adds it full-size to the container. It opens the file only if the path has an
 * extension and preOpen accepts that extension. onDestroy stops the reader, which relies on
 * initReader having run during onCreate.
 */
package com.melvelin.online.media

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.melvelin.online.R
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File

class ReaderActivity : AppCompatActivity(),TbsReaderView.ReaderCallback {
    /**
     * Assigned in initReader; onDestroy assumes it is set.
     */
    private lateinit var reader: TbsReaderView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reader)
        setupTitle()
        initReader()
    }

    private fun setupTitle() {
        val titleBar = findViewById<TitleBar>(R.id.tb_title)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        reader.onStop()
    }
    private fun initReader(){
        reader = TbsReaderView(this,this)
        val container = findViewById<FrameLayout>(R.id.layout_container)
        container.addView(reader,FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
        // A missing extra becomes an empty string, which has no dot, so nothing is opened.
        val path = intent.extras?.getString("filePath")?:""
        if (path.contains(".")){
            // The type is the text after the last dot, e.g. "report.final.pdf" gives "pdf".
            val type = path.substring(path.lastIndexOf(".")+1)
            val ret = reader.preOpen(type,false)
            if (ret){
                val bundle = Bundle()
                bundle.putString("filePath",path)
                // The reader gets the "orderExport" folder under the app's files directory as its
                // temp path.
                bundle.putString("tempPath",File(this.filesDir,"orderExport").path)
                reader.openFile(bundle)
            }
        }
    }

    override fun onCallBackAction(actionType: Int?, args: Any?, result: Any?) {

    }
}
