package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.base.Titled
import app.strings.StringTable
import com.dorrirex.proxy.ind.R

/** A page that shows the document named by its argument (terms of service or privacy policy). */
class DocumentFragment : Fragment(), Titled {
    private val document: String
        get() = arguments?.getString(StringTable.get(5192361151308626445L)) ?: ""

    override val titleRes: Int
        get() = if (document == StringTable.get(5192362070431627789L)) R.string.privacy_policy else R.string.terms

    override val title: String
        get() = document

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply { loadUrl(document) }
}
