/*
 * Base screen for editing one shortcut item. It builds the form by hand, fills it from intent
 * extras and, for a stored id, from the row loaded on an IO coroutine. It then turns the fields
 * into a BaseItem that is tested, shared as an encrypted QR link or saved to the database.
 * Subclasses supply saveType and can redirect the view accessors or override the hooks preCheck,
 * beforeTest and beforeSave. Fields such as iconPath/hasChangeIcon, delayType/connectId, workMode
 * and group are shared state between initIntent, the dialogs, onActivityResult and save.
 * initViewBind runs in onCreate and assigns binding, so every view accessor and initIntent can
 * only be used after it.
 */
package com.renravik.quickpay.act

import util.loadImage
import util.showView

import androidx.viewbinding.ViewBindings

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.ui.binding.TitleBarBinding
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.RulesBean
import com.renravik.quickpay.bean.WidgetItems
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.utils.SecureUtil
import com.renravik.quickpay.view.AlwaysMarqueeTextView
import com.renravik.quickpay.view.ExtendTextInputLayout
import com.renravik.quickpay.view.ImageMenuPop
import com.renravik.quickpay.view.SquareMinImageView
import com.renravik.quickpay.view.StateBarView
import app.ui.binding.ConstraintTextBinding
import app.ui.binding.CusActivityBinding
import app.ui.binding.EditFormBinding
import app.ui.binding.LinearTextBinding
import dialog.AlertDialogBuilder
import app.helper.AppHelper
import holder.ImageHolder
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.zip.GZIPOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.adapters.MenuEntry
import app.ui.binding.LoadingBinding
import qrcode.RenderOptions
import app.config.LimitConfig
import qrshape.ModuleShape
import ru.rhanza.constraintexpandablelayout.ExpandableLayout
import app.util.AppUtils
import util.deleteCachedFile
import util.hideView
import util.setViewVisibleOrGone

/**
 * Acts as its own click listener: onClick handles the delayLongPress and groupSet ids, and the
 * share icon and group row are wired to it.
 */
abstract class BaseCusActivity : BaseActivity(), View.OnClickListener  {

    /**
     * Current icon as a URI string. It starts as the defIcon resource URI and can be replaced by
     * the intent's "icon" extra, a picked image or the URL dialog. Temporary mode sets it to
     * empty, and save rewrites it with the moved file's path when hasChangeIcon is set.
     */
    var iconPath: String? = null

    lateinit var binding: CusActivityBinding
    /**
     * -1 means a new item: save inserts it, and the quick-open link and updateById are skipped.
     * Any other value is the row id that save updates.
     */
    var id = -1
    /**
     * True when iconPath points at an image file this screen put in the image cache. That file is
     * then deleted when it is replaced or on back press, and moved by save.
     */
    var hasChangeIcon = false
    /**
     * Stays null until updateById finds the row, save creates one, or a long-press pick (request
     * 295) creates an empty item to hold longPressConnect.
     */
    var item: BaseItem? = null

    var shareBitmap: Bitmap? = null
    /**
     * Built once by startPick and reused on later taps.
     */
    var pop: ImageMenuPop? = null

    //工作模式
    var workMode = 0

    //是否临时模式运行，不操作数据库
    private var temporaryMode = false
    /**
     * Spinner position minus 2. -2 means no delay action, -1 means run another stored item
     * (connectId), and 0 and up index the parameter hint arrays. For example, position 5 gives 3,
     * which limits the id field to four digits.
     */
    var delayType = -2
    /**
     * Id of the linked item when delayType is -1. It is written as the delay id string by
     * buildTest, shareQr and save.
     */
    var connectId = 0
    /**
     * Group id picked in showGroupDialog, or -1 when none is picked. save applies it to the item.
     */
    var group = -1
    /**
     * showGroupSet queries the group table only while this list is empty, showGroupDialog indexes
     * it by the chosen position, and onDestroy clears it.
     */
    val groups = ArrayList<Group>()

    /**
     * Fallback icon used when nothing else is set and when the URL dialog is confirmed empty.
     */
    open val defIcon: Int
        get() = R.drawable.ic_more

    /**
     * Stored as the item's type by buildTest, shareQr and save. The value 3 also makes the
     * modeDhizuku option visible.
     */
    abstract val saveType: Int

    /**
     * Overridable view accessors let a subclass with its own layout point these reads at other
     * views.
     */
    open val commonBinding: ConstraintTextBinding
        get() = binding.common

    open val quickOpenBinding: LinearTextBinding
        get() = binding.quickOpen

    open val etTitleView: EditText
        get() = binding.etTitle

    open val etSubTitleView: EditText
        get() = binding.etSubTitle

    /**
     * The package and link accessors are nullable, so a subclass can drop those fields; their text
     * then reads as an empty string.
     */
    open val etPkgView: EditText?
        get() = binding.etPackage

    open val etLinkView: EditText?
        get() = binding.etContent

    open val iconView: ImageView
        get() = binding.ivIcon

    open val groupSet: View?
        get() = binding.groupSet

    /**
     * The share button is the title bar's right icon, cast to ImageView.
     */
    open val shareView: ImageView?
        get() = binding.toolbar.rightIcon as ImageView?

    @SuppressLint("SetTextI18n")
    open fun initIntent() {
        // Sets the default only when no icon was set before this call.
        if (iconPath == null) {
            iconPath = AppUtils.getResourceUri(defIcon, this)
        }
        // The caller marks the incoming icon as a cache file owned by this screen, so it is
        // cleaned up if replaced or abandoned.
        if (intent.getBooleanExtra("can_del_selected", false)) {
            hasChangeIcon = true
        }
        // An "icon" extra overrides the default set above.
        intent.getStringExtra("icon")?.let {
            iconPath = it
        }
        refreshIcon()
        val name = intent.getStringExtra("name")
        // An empty or missing name leaves the title field as it is, whereas the subtitle, package
        // and path are always overwritten, possibly with null.
        if (!name.isNullOrEmpty()) {
            etTitleView.setText(name)
        }
        id = intent.getIntExtra("id", -1)
        etSubTitleView.setText(intent.getStringExtra("subname"))
        etPkgView?.setText(intent.getStringExtra("pkg"))
        etLinkView?.setText(intent.getStringExtra("path"))
        workMode = intent.getIntExtra("workMode", 0)

        // Temporary mode shows a failure icon, clears iconPath and hides the long-press row.
        // startPick then does nothing and save skips the database.
        temporaryMode = intent.getBooleanExtra("temporaryMode", false)
        if (temporaryMode) {
            iconView.loadImage(this, R.drawable.ic_failed)
            iconPath = ""
            commonBinding.longPressLayout.hideView()
        }

        // Checks the radio button at index workMode before the change listener is attached below.
        updateWorkMode()

        //quick shortcut id
        if (id != -1 && !temporaryMode) {
            // The copyable quickshort link is shown only for an item that already has a stored id.
            // The long-press handler returns true to consume the event.
            quickOpenBinding.layout.visibility = View.VISIBLE
            quickOpenBinding.tvLink.text = "quickshort://open?id=$id"
            quickOpenBinding.layout.setOnLongClickListener {
                val str = quickOpenBinding.tvLink.text.toString()
                val clipboard =
                    getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
                if (clipboard != null) {
                    val clip =
                        ClipData.newPlainText(getString(R.string.link), str)
                    clipboard.setPrimaryClip(clip)
                    AppHelper.showToastRes(R.string.copy_success)
                }
                true
            }
        }

        getDelayBinding().apply {
            // Spinner entries come from array_delay_type, and their position drives delayType in
            // the listener.
            val adapter = ArrayAdapter(
                this@BaseCusActivity,
                2131493108,
                resources.getStringArray(R.array.array_delay_type)
            )
            spinnerType.adapter = adapter
            spinnerType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Position 0 gives -2, which hides all extra fields. Position 1 gives -1,
                    // which shows only the item picker. Positions 2 and up show the title and
                    // amount fields with hints taken from the two parameter arrays at index
                    // delayType.
                    delayType = position - 2
                    actionLayout.setViewVisibleOrGone(delayType == -1)
                    titleLayout.setViewVisibleOrGone(delayType >= 0)
                    amountLayout.setViewVisibleOrGone(delayType >= 0)
                    if (delayType >= 0) {
                        titleLayout.hint = resources.getStringArray(R.array.array_param_tip)[delayType]
                        amountLayout.hint = resources.getStringArray(R.array.array_param_content)[delayType]
                        // Type 3 takes a numeric value of at most four digits. Every other
                        // parameter type resets the field to plain text with no filters.
                        if (delayType == 3) {
                            etDelayId.inputType = InputType.TYPE_CLASS_NUMBER
                            etDelayId.filters = arrayOf(InputFilter.LengthFilter(4))
                        } else {
                            etDelayId.inputType = InputType.TYPE_CLASS_TEXT
                            etDelayId.filters = arrayOf()
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

            // Picks the item to run after the delay. ShortcutActivity opens in select mode and
            // leaves out the item being edited, and the result comes back as request 294, which
            // sets connectId.
            actionLayout.setOnClickListener {
                val intent =
                    Intent(this@BaseCusActivity, ShortcutActivity::class.java)
                intent.putExtra("select", true)
                id.let {
                    if (it != -1) {
                        intent.putExtra("exceptId", it)
                    }
                }
                startActivityForResult(intent, 294)
            }
            // dlType -2, the default, means the stored item has no delay settings to restore.
            val type = intent.getIntExtra("dlType", -2)
            if (type != -2) {
                val delayId = intent.getStringExtra("dlId")
                val delayPath = intent.getStringExtra("dlPath")
                // The spinner is moved only when the type is non-zero or an id or path exists; a
                // bare type 0 leaves the default selection. Type -1 selects position 1, and type 3
                // selects position 5.
                if (type != 0 || delayId != null || delayPath != null) {
                    spinnerType.setSelection(type + 2)
                }
                // A missing delay shows as "0".
                val executeTime = "" + intent.getIntExtra("delay", 0)
                etDelay.setText(executeTime)
                if (type == -1) {
                    // The linked item is looked up off the main thread. connectId is set only when
                    // the row exists, and the view is bound on Main.
                    scope.launch(Dispatchers.IO) {
                        ItemDatabase.getInstance(this@BaseCusActivity)?.baseDao?.find(
                            AppUtils.parseIntSafe(
                                delayId
                            )
                        )?.let { item ->
                            connectId = AppUtils.parseIntSafe(delayId)
                            withContext(Dispatchers.Main) {
                                // show the connected item
                                bindItemView(this@apply, this@BaseCusActivity, item)
                            }
                        }
                    }
                } else {
                    // Other types restore their id and path text directly.
                    etDelayId.setText(delayId)
                    etDelayPath.setText(delayPath)
                }
            }
            // Requests a new layout of the three fields only on a real change into Expanded, not
            // on repeated events of the same state.
            detailsLayout.setOnStateChangeListener { oldState: ExpandableLayout.State, newState: ExpandableLayout.State ->
                if (newState == ExpandableLayout.State.Expanded && oldState != newState) {
                    etDelay.requestLayout()
                    etDelayId.requestLayout()
                    etDelayPath.requestLayout()
                }
            }
        }

        shareView?.apply {
            setImageResource(R.drawable.ic_share)
            visibility = View.VISIBLE
            this.setOnClickListener(this@BaseCusActivity)
        }
        // Work-mode controls appear only when the subclass supports them, and modeDhizuku appears
        // only for saveType 3.
        if (supportWorkMode()) {
            binding.workModeTitle.showView()
            binding.modeGroup.showView()
            binding.modeDhizuku.setViewVisibleOrGone(saveType == 3)
        }
        updateById()
        if (supportWorkMode()) {
            // Attached after updateWorkMode has already checked the initial button, so that
            // initial check does not show any permission error.
            binding.modeGroup.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.modeNormal -> {
                        workMode = 0
                    }

                    // Each mode is stored even when its permission check fails; the check only
                    // shows an error toast.
                    R.id.modeRoot -> {
                        workMode = 1
                        if (!AppUtils.isRootAvailable()) {
                            AppHelper.showErrorRes(R.string.no_root_permission)
                        }
                    }

                    R.id.modeShizuku -> {
                        if (AppUtils.getShizukuStatus() != 0) {
                            AppHelper.showErrorRes(R.string.no_shizuku_permission)
                        }
                        workMode = 2
                    }

                    R.id.modeDhizuku -> {
                        if (!AppUtils.requestDhizukuPermission()) {
                            AppHelper.showErrorRes(R.string.no_dhizuku_permission)
                        }
                        workMode = 3
                    }
                }
            }
        }
        // The group row is shown only when the use_group preference is non-zero and the screen is
        // not in temporary mode.
        if (!temporaryMode && AppUtils.getIntPref(0, "use_group") != 0) {
            groupSet?.let {
                it.showView()
                it.setOnClickListener(this)
            }
        }

    }

    /**
     * Keeps whatever flags the base class set and only clears HIDE_NAVIGATION, so the layout no
     * longer extends under the navigation bar.
     */
    override fun initStateBar() {
        super.initStateBar()
        window.decorView.systemUiVisibility =
            (window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.inv())
    }

    /**
     * on open click view menu of icon
     */
    open fun startPick() {
        // Icon changes are disabled in temporary mode.
        if (temporaryMode) {
            return
        }
        // The three entries are in the same order as the positions onPopClick handles: 0 file, 1
        // app, 2 typed URL.
        if (pop == null) {
            val list = ArrayList<MenuEntry>()
            list.add(MenuEntry(getString(R.string.open_file)))
            list.add(MenuEntry(getString(R.string.open_app)))
            list.add(
                MenuEntry(
                    getString(R.string.input_icon)
                )
            )
            pop = ImageMenuPop(
                this,
                list
            )
        }
        pop?.showPopupWindow(iconView)
    }

    /**
     * Every read of the delay fields in this class goes through this method, so overriding it
     * moves all of them to another form.
     */
    open fun getDelayBinding(): EditFormBinding {
        return binding.delay
    }

    open fun onPopClick(position: Int) {
        when (position) {
            0 -> {
                pickLocal()
            }

            // Picks an app icon. The result comes back as request 2166 with can_del_selected set,
            // so onActivityResult passes it to saveFile as a file that may be deleted.
            1 -> {
                val intent =
                    Intent(this@BaseCusActivity, AppListActivity::class.java)
                intent.putExtra("from", 2166)
                intent.putExtra("can_del_selected", true)
                startActivityForResult(intent, 2166)
            }

            2 -> {
                showInputUrlDialog()
            }
        }
    }

    /**
     * pick local
     */
    fun pickLocal() {
        // System content picker limited to images. Its result also arrives as request 2166.
        val getIntent = Intent(Intent.ACTION_GET_CONTENT)
        getIntent.type = "image/*"
        startActivityForResult(getIntent, 2166)
    }


    /**
     * Builds CusActivityBinding by hand: it inflates activity_cus, looks up each child by id,
     * casts it, and passes the results to the constructor.
     */
    open fun initViewBind() {
        val root = layoutInflater.inflate(R.layout.activity_cus, null, false)

        // every child view is required; a missing one fails with its resource name
        fun required(viewId: Int): View = ViewBindings.findChildViewById<View>(root, viewId)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(viewId))

        val labelStart = required(2131296369) as TextView
        val labelEnd = required(2131296370) as TextView
        // These lookups are kept only as checks that the view exists; the results are not stored.
        required(2131296372) as LinearLayout
        val common = ConstraintTextBinding.bind(required(2131296400))
        val delay = EditFormBinding.bind(required(2131296429))
        val etLink = required(2131296475) as TextInputEditText
        val etPkg = required(2131296478) as TextInputEditText
        val etSubTitle = required(2131296481) as TextInputEditText
        val etTitle = required(2131296484) as TextInputEditText
        val loadingLayout = required(2131296509) as FrameLayout
        // The same FrameLayout is passed as both root and content, which is what loadingVisible
        // toggles.
        val loading = LoadingBinding(loadingLayout, loadingLayout)
        val iconFrame = required(2131296526) as FrameLayout
        val ivIcon = required(2131296604) as ImageView
        val extraLayout = required(2131296628) as LinearLayout
        val quickOpen = LinearTextBinding.bind(required(2131296786))
        val modeGroup = required(2131296796) as RadioGroup
        val titleBar = TitleBarBinding.bind(required(2131296802))
        required(2131296849) as NestedScrollView
        val tilLink = required(2131297010) as ExtendTextInputLayout
        val tilPkg = required(2131297012) as ExtendTextInputLayout
        val tilSubTitle = required(2131297014) as ExtendTextInputLayout
        required(2131297015) as TextInputLayout
        required(2131297022) as StateBarView
        val tipLabel = required(2131297065) as TextView
        val groupSet = required(R.id.groupSet) as TextView
        val infoLabel = required(2131297115) as TextView
        val workModeTitle = required(2131297117) as TextView
        val modeDhizuku = required(R.id.modeDhizuku) as RadioButton
        required(R.id.modeNormal) as RadioButton
        required(R.id.modeRoot) as RadioButton
        required(R.id.modeShizuku) as RadioButton
        // The argument order has to match CusActivityBinding's constructor exactly.
        binding = CusActivityBinding(
            root as ConstraintLayout, labelStart, labelEnd, common, delay, etLink, etPkg,
            etSubTitle, etTitle, loading, iconFrame, ivIcon, extraLayout, quickOpen, modeGroup,
            titleBar, tilLink, tilPkg, tilSubTitle, tipLabel, groupSet, infoLabel, workModeTitle,
            modeDhizuku
        )

        // setContentView must follow the binding, and the long-press row's click listener is set
        // once the views exist.
        setContentView(binding.root)
        AppUtils.setClickListeners(this, commonBinding.longPressLayout)
    }

    open fun refreshIcon() {
        iconView.loadImage(context = this, imageUrl = iconPath)
    }

    /**
     * Here it only refreshes the long-press label; subclasses fill their own fields from the
     * loaded item.
     */
    open fun updateViewByBean(bean: BaseItem) {
        bean.let {
            refreshLongPressAction(it)
        }
    }

    /**
     * Loads the stored row on an IO coroutine. An unknown id returns with item still null.
     * Otherwise item is set on that IO thread, and the view updates run on Main.
     */
    private fun updateById() {
        if (id == -1) {
            return
        }
        scope.launch(Dispatchers.IO) {
            val item = ItemDatabase.getInstance(this@BaseCusActivity).baseDao.find(id) ?: return@launch
            this@BaseCusActivity.item = item
            withContext(Dispatchers.Main) { updateViewByBean(item) }
            if (supportWorkMode()) {
                withContext(Dispatchers.Main) {
                    applyWorkMode(this@BaseCusActivity, item)
                }
            }
        }
    }

    /**
     * A positive longPressConnect is looked up off the main thread. A missing row, or no link at
     * all, shows click_to_add; otherwise the linked item's name is shown.
     */
    private fun refreshLongPressAction(item: BaseItem) {
        val longPressConnect = item.longPressConnect
        if (longPressConnect > 0) {
            lifecycleScope.launch(Dispatchers.IO) {
                val itemLongPress = ItemDatabase.getInstance(this@BaseCusActivity).baseDao.find(longPressConnect)
                withContext(Dispatchers.Main) {
                    if (itemLongPress == null) {
                        commonBinding.tvLongPress.setText(R.string.click_to_add)
                    } else {
                        commonBinding.tvLongPress.text = itemLongPress.name
                    }
                }
            }
        } else {
            commonBinding.tvLongPress.setText(R.string.click_to_add)
        }
    }

    /**
     * Subclasses return false to hide and skip all work-mode handling.
     */
    open fun supportWorkMode(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewBind()
    }

    /**
     * delayLongPress with no linked item opens the picker as request 295. With a linked item it
     * asks before clearing; clearing only zeroes longPressConnect in memory, and that reaches the
     * database on the next save.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.delayLongPress -> {
                if ((item?.longPressConnect ?: 0) <= 0) {
                    val intent =
                        Intent(this, ShortcutActivity::class.java)
                    intent.putExtra("select", true)
                    startActivityForResult(intent, 295)
                } else {
                    AlertDialogBuilder(0, this).run {
                        setTitle(R.string.hint)
                        setMessage(R.string.long_press_clear)
                        setPositiveButton(R.string.confirm) { _, _ ->
                            item?.longPressConnect = 0
                            commonBinding.tvLongPress.setText(R.string.click_to_add)
                        }
                        setNegativeButton(R.string.cancel, null)
                        show()
                    }
                }
            }

            R.id.groupSet -> showGroupSet()
        }
    }

    /**
     * buildTest returns null when preCheck fails, and a false result from onItemClick shows
     * link_error.
     */
    open fun test() {
        val item1 = buildTest() ?: return
        if (!onItemClick(item1, true)) {
            AppHelper.showErrorRes(R.string.link_error)
        }
    }

    open fun share() {
        shareQr()
    }

    /**
     * Encodes the text as UTF-8 Base64 with DEFAULT flags, so long results are line-wrapped.
     * Decoding reads the bytes back as UTF-8. Empty input does nothing, and invalid Base64 is
     * dropped without a message. Both results open DialogActivity with a copy button.
     */
    fun base64Encode() {
        val view =
            layoutInflater.inflate(R.layout.dialog_custom_input, null)
        view.findViewById<TextView>(R.id.tvTitle)
            .setText(R.string.input_base64)
        val etContent =
            view.findViewById<EditText>(R.id.etContent)
        etContent.setHint(R.string.input_base_hint)
        AlertDialogBuilder(0, this).run {
            setTitle(R.string.base_encode)
            setView(view)
            setPositiveButton(R.string.encode) { dialog, _ ->
                AppUtils.hideKeyboard(etContent)
                val text = etContent.text.toString()
                if (text.isEmpty()) {
                    return@setPositiveButton
                }
                val data: ByteArray = text.toByteArray(Charsets.UTF_8)
                val base64 = Base64.encodeToString(data, Base64.DEFAULT)
                val intent =
                    Intent(App.instance, DialogActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("title", getString(R.string.result))
                intent.putExtra("message", base64)
                intent.putExtra("showCopy", true)
                startActivity(intent)
            }
            setNegativeButton(R.string.decode) { dialog, _ ->
                AppUtils.hideKeyboard(etContent)
                val text = etContent.text.toString()
                if (text.isEmpty()) {
                    return@setNegativeButton
                }
                val data: ByteArray = try {
                    Base64.decode(text, Base64.DEFAULT)
                } catch (_: IllegalArgumentException) {
                    return@setNegativeButton
                }
                val action = String(data, Charsets.UTF_8)
                val intent =
                    Intent(App.instance, DialogActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("title", getString(R.string.result))
                intent.putExtra("message", action)
                intent.putExtra("showCopy", true)
                startActivity(intent)
            }
            setNeutralButton(R.string.cancel) { _, _ ->
                AppUtils.hideKeyboard(etContent)
            }
            // Keeps the soft keyboard up while the dialog shows, and the post below focuses the
            // field after it is laid out.
            val dialog = show()
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        etContent.post {
            if (!etContent.hasFocus()) {
                etContent.requestFocus()
            }
        }
    }

    /**
     * Null group names show as "--", and no entry is preselected. A choice updates group in memory
     * only; save applies it.
     */
    fun showGroupDialog() {
        val names = ArrayList<String>()
        for (g in groups) {
            names.add(g.name ?: "--")
        }
        AlertDialogBuilder(0, this).run {
            setTitle(R.string.select_group)
            setSingleChoiceItems(names.toTypedArray(), -1) { dialog, which ->
                dialog.dismiss()
                // Guards against a position outside the cached list.
                if (which >= groups.size) {
                    return@setSingleChoiceItems
                }
                group = groups[which].id
            }
            show()
        }
    }

    private fun shareQr() {
        val name =
            etTitleView.text.toString()
        val subName =
            etSubTitleView.text.toString()
        val pkg = etPkgView?.text?.toString() ?: ""
        val path = etLinkView?.text?.toString() ?: ""
        //延时相关
        val delayBind = getDelayBinding()
        if (!preCheck(name, subName, pkg, path)) {
            return
        }
        val itemTest = BaseItem(
            name,
            subName,
            iconPath ?: "",
            pkg,
            path
        )
        val delay = AppUtils.parseIntSafe(delayBind.etDelay.text.toString())
        // Delay settings are added only when a delay type is selected. Type -1 sends connectId as
        // the id with an empty path.
        if (delayType != -2) {
            var delayId = delayBind.etDelayId.text.toString()
            var delayPath = delayBind.etDelayPath.text.toString()
            if (delayType == -1) {
                delayId = "" + connectId
                delayPath = ""
            }
            itemTest.delay(delay, delayType, delayId, delayPath)
        }
        beforeTest(itemTest)
        itemTest.type = saveType
        itemTest.workMode = workMode
        val data = Gson().toJson(RulesBean.DataBean(itemTest))
        var encodedQr: ByteArray? = null
        // Empty JSON skips compression and passes an empty byte array to encryption.
        if (data != null && data.isNotEmpty()) {
            val out = ByteArrayOutputStream()
            try {
                val gzip = GZIPOutputStream(out)
                gzip.write(data.toByteArray())
                gzip.close()
                encodedQr = out.toByteArray()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                out.close()
            }
        } else {
            encodedQr = ByteArray(0)
        }
        val encryptData = SecureUtil.encryptData(encodedQr)
        // NO_PADDING and NO_WRAP keep the link on one line with no trailing '=' characters.
        val content =
            "quickshort://share?n=" + Base64.encodeToString(
                encryptData,
                Base64.NO_PADDING or Base64.NO_WRAP
            )
        // The second apply overwrites the content, limit and scale set by the first, so the QR
        // holds the share link at scale 1.
        val options = RenderOptions().apply {
            this.content = "Makes QR Codes Great Again."
            scale = 0.4f
            limit = LimitConfig(0, 0, 15)
            shape = ModuleShape.DEFAULT
        }.apply {
            this.content = content
            limit = LimitConfig(Color.WHITE, Color.BLACK, 5)
            scale = 1f
        }
        // The 1000×1000 render runs off the main thread. The result is kept in shareBitmap, with
        // the title and subtitle drawn on it, and shown in a bottom sheet.
        scope.launch(Dispatchers.IO) {
            // draw the QR code, label it with the item's name and show it
            shareQrDialog(options, content, subName, name)
        }
    }

    fun showInputUrlDialog() {
        val view =
            layoutInflater.inflate(R.layout.dialog_custom_edit, null)
        val etContent =
            view.findViewById<EditText>(R.id.etContent)
        etContent.setText(iconPath ?: "")
        etContent.setSelection(iconPath?.length ?: 0)
        AlertDialogBuilder(0, this).run {
            setTitle(2131820877)
            setView(view)
            setPositiveButton(R.string.confirm) { _, _ ->
                AppUtils.hideKeyboard(etContent)
                var text = etContent.text.toString()
                if (text.isEmpty()) {
                    text = AppUtils.getResourceUri(defIcon, this@BaseCusActivity)
                } else if (text.isBlank()) {
                    text = AppUtils.getResourceUri(R.drawable.ic_disable_icon, this@BaseCusActivity)
                } else if (!text.contains(":") && !text.startsWith("http")) {
                    text = "http://$text"
                }
                // The old path is captured before iconPath changes, because the delete runs later
                // on IO. Only an owned icon that actually changed is deleted.
                if (hasChangeIcon && iconPath != text) {
                    val oldPath = iconPath
                    scope.launch(Dispatchers.IO) {
                        // remove the previously chosen icon
                        deleteCachedFile(oldPath)
                    }
                }
                if (iconPath != text) {
                    hasChangeIcon = true
                    iconPath = text
                    refreshIcon()
                }
            }
            setNegativeButton(R.string.cancel) { _, _ ->
                AppUtils.hideKeyboard(etContent)
            }
            val dialog = show()
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        etContent.post {
            if (!etContent.hasFocus()) {
                etContent.requestFocus()
            }
        }
    }

    /**
     * The first call loads all groups on IO and hands them to applyGroupSet; later calls reuse the
     * cached list.
     */
    fun showGroupSet() {
        if (groups.isEmpty()) {
            lifecycleScope.launch(Dispatchers.IO) {
                val data = ItemDatabase.getInstance(this@BaseCusActivity).groupDao.findAll()
                withContext(Dispatchers.Main) {
                    applyGroupSet(this@BaseCusActivity, data)
                }
            }
        } else {
            showGroupDialog()
        }
    }

    /**
     * Shows help for dynamic parameters, with buttons that copy the literal placeholders
     * {{QsTimeMills}} and {{QsTimeSeconds}} to the clipboard.
     */
    fun showDynamicParamTip() {
        val view =
            layoutInflater.inflate(R.layout.dialog_dynamic_param_help, null)
        var copyTime: View? = view.findViewById(R.id.copyTime)
        var copySecond: View? = view.findViewById(R.id.copySecond)
        // on dynamic copy click
        var listener: View.OnClickListener? = View.OnClickListener { v ->
            when (v?.id) {
                R.id.copyTime -> {
                    val clipboard =
                        getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
                    if (clipboard != null) {
                        val clip = ClipData.newPlainText(
                            getString(R.string.link),
                            "{{QsTimeMills}}"
                        )
                        clipboard.setPrimaryClip(clip)
                        AppHelper.showToastRes(R.string.copy_success)
                    }
                }

                R.id.copySecond -> {
                    val clipboard =
                        getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
                    if (clipboard != null) {
                        val clip = ClipData.newPlainText(
                            getString(R.string.link),
                            "{{QsTimeSeconds}}"
                        )
                        clipboard.setPrimaryClip(clip)
                        AppHelper.showToastRes(R.string.copy_success)
                    }
                }
            }
        }
        AppUtils.setClickListeners(listener, copyTime, copySecond)
        val dialog = AlertDialogBuilder(0, this).run {
            setTitle(R.string.dynamic_param)
            setView(view)
            setPositiveButton(R.string.confirm, null)
            show()
        }
        // On dismiss, removes the click listeners and drops the references so the dialog's views
        // are not kept by the closure.
        dialog.setOnDismissListener {
            // release the views and the listener once the dialog is gone
            AppUtils.setClickListeners(null, copyTime, copySecond)
            dialog.setOnDismissListener(null)
            listener = null
            copyTime = null
            copySecond = null
        }
    }

    /**
     * Runs on the save coroutine after an update. For each widget that lists this id, it parses
     * the item list JSON, rewrites the matching entries with the item's icon, name and type, and
     * stores the JSON back. Any exception is logged and stops the remaining widgets.
     */
    private fun updateWidgets(db: ItemDatabase) {
        val gson = Gson()
        val widgetDao = db.widgetDao
        try {
            val widgetBeans = widgetDao.findWidgetsByItemId(id)
            widgetBeans?.let {
                for (widgetBean in it) {
                    val wi: WidgetItems? = gson.fromJson(widgetBean.items, WidgetItems::class.java)
                    val corItems = wi?.items
                    // Widgets whose list is empty or cannot be parsed are left untouched.
                    if (!corItems.isNullOrEmpty()) {
                        for (i in corItems) {
                            if (i.itemId == id) {
                                i.setData(
                                    i.itemId,
                                    item?.iconPath ?: "",
                                    item?.name ?: "",
                                    item?.type ?: saveType
                                )
                            }
                        }
                        widgetBean.items = gson.toJson(wi)
                        widgetDao.update(widgetBean)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Choice 0 opens urlEncode and choice 1 opens base64Encode; the dialog closes on any pick.
     */
    fun encodeChoose() {
        AlertDialogBuilder(0, this).run {
            setTitle(R.string.network_action)
            setSingleChoiceItems(
                arrayOf(getString(R.string.base64_code), getString(R.string.base_encode)),
                -1
            ) { dialog, which ->
                dialog.dismiss()
                when (which) {
                    0 -> urlEncode()
                    1 -> base64Encode()
                }
            }
            show()
        }
    }

    /**
     * Uses URLEncoder and URLDecoder form encoding in UTF-8, so spaces become '+'. Empty input
     * does nothing, and a malformed percent sequence is dropped without a message.
     */
    fun urlEncode() {
        val view =
            layoutInflater.inflate(R.layout.dialog_custom_input, null)
        val etContent = view.findViewById<EditText>(R.id.etContent)
        AlertDialogBuilder(0, this).run {
            setTitle(R.string.base64_code)
            setView(view)
            setPositiveButton(R.string.encode) { _, _ ->
                AppUtils.hideKeyboard(etContent)
                val text = etContent.text.toString()
                if (text.isEmpty()) {
                    return@setPositiveButton
                }
                val data: String = URLEncoder.encode(text, "UTF-8")
                val intent =
                    Intent(App.instance, DialogActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("title", getString(R.string.result))
                intent.putExtra("message", data)
                intent.putExtra("showCopy", true)
                startActivity(intent)
            }
            setNegativeButton(R.string.decode) { _, _ ->
                AppUtils.hideKeyboard(etContent)
                val text = etContent.text.toString()
                if (text.isEmpty()) {
                    return@setNegativeButton
                }
                val data = try {
                    URLDecoder.decode(text, "UTF-8")
                } catch (_: IllegalArgumentException) {
                    return@setNegativeButton
                }
                val intent =
                    Intent(App.instance, DialogActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("title", getString(R.string.result))
                intent.putExtra("message", data)
                intent.putExtra("showCopy", true)
                startActivity(intent)
            }
            setNeutralButton(R.string.cancel) { _, _ ->
                AppUtils.hideKeyboard(etContent)
            }
            val dialog = show()
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        etContent?.post {
            if (!etContent.hasFocus()) {
                etContent.requestFocus()
            }
        }
    }

    /**
     * Non-OK results are ignored. Request 2166 is an image pick, 547 an app pick that also fills
     * the name, package and class fields, 294 the delay's linked item, and 295 the long-press
     * item.
     */
    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == 2166) {
            //pick pic
            val selectedImage = data?.data
            Log.e("quickpay", "uri is -> $selectedImage")
            if (selectedImage != null) {
                // Gallery picks carry no can_del_selected extra, so their source is not deleted.
                saveFile(
                    selectedImage,
                    data?.getBooleanExtra("can_del_selected", false) ?: false
                )
            }
        } else if (requestCode == 547) {
            if (data == null) {
                return
            }
            val selectedImage = data.data
            if (selectedImage != null) {
                Log.e("quickpay", "uri is -> $selectedImage")
                // In temporary mode the picked icon is not stored, but the text fields are still
                // filled.
                if (!temporaryMode) {
                    saveFile(
                        selectedImage,
                        data.getBooleanExtra("can_del_selected", false)
                    )
                }
            }
            val name =
                data.getStringExtra("name")
            val pkg =
                data.getStringExtra("package")
            val path =
                data.getStringExtra("class")
            // These write straight to the binding fields, not through the overridable accessors.
            name?.let { binding.etTitle.setText(it) }
            pkg?.let { binding.etPackage.setText(it) }
            path?.let { binding.etContent.setText(it) }
        } else if (requestCode == 294) {
            if (data == null) {
                return
            }
            val connect = data.getIntExtra("id", 0)
            val name = data.getStringExtra("name")
            val sub = data.getStringExtra("sub")
            val image = data.getStringExtra("icon")
            val delayBind = getDelayBinding()
            // Hides the status view and shows the picked item's icon, name and subtitle. connectId
            // becomes the new link.
            delayBind.statusView.visibility = View.GONE
            val connectItem: ImageHolder = delayBind.imageContainer
            (connectItem.imageView as SquareMinImageView).loadImage(this, image)
            (connectItem.marqueeView as AlwaysMarqueeTextView).text = name
            (connectItem.letterView as TextView).text = sub
            connectId = connect
        } else if (requestCode == 295) {
            val item =
                data?.getIntExtra("id", -1) ?: -1
            if (item == -1) {
                return
            }
            val name =
                data?.getStringExtra("name").orEmpty()
            val sub =
                data?.getStringExtra("sub")
            if (sub.isNullOrEmpty()) {
                commonBinding.tvLongPress.text = name
            } else {
                commonBinding.tvLongPress.text = "$name-$sub"
            }
            // Creates an empty item so the link can be held before the first save, which then
            // takes the existing-item path.
            if (this.item == null) {
                this.item = BaseItem()
            }
            this.item!!.longPressConnect = item
        }

    }

    /**
     * INVISIBLE keeps the overlay's space in the layout.
     */
    open fun loadingVisible(visible: Boolean) {
        (binding.loading.content as FrameLayout).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * A URI already inside the image cache is adopted as it is, and the previously owned file is
     * deleted. Any other URI is copied on IO into that cache as pic_<millis>.png, the source file
     * is deleted when canDelUri is set, the old owned icon is removed, and the new path goes to
     * applySavedFile on Main.
     */
    fun saveFile(uri: Uri, canDelUri: Boolean = false) {
        if (uri.toString()
                .contains(AppUtils.getGlideCacheDir(this, "image_manager_disk_cache"))
        ) {
            //如果是换图
            if (hasChangeIcon) {
                //删除老图片
                deleteCachedFile(iconPath)
            }
            iconPath = uri.toString()
            refreshIcon()
            hasChangeIcon = true
            return
        }
        loadingVisible(true)
        scope.launch(Dispatchers.IO) {
            val fileName =
                "pic_" + System.currentTimeMillis() + ".png"
            val filePath =
                AppUtils.getGlideCacheDir(this@BaseCusActivity, "image_manager_disk_cache") + fileName
            val path = AppUtils.saveBitmap(contentResolver.openInputStream(uri), filePath)
            if (canDelUri) {
                try {
                    // A failed delete of the source is ignored.
                    File(uri.path ?: "").delete()
                } catch (_: Exception) {
                }
            }
            if (hasChangeIcon) {
                deleteCachedFile(iconPath)
            }

            withContext(Dispatchers.Main) {
                applySavedFile(this@BaseCusActivity, path)
            }
        }
    }

    /**
     * Called by buildTest and shareQr after the delay settings are added, and before type and
     * workMode are set.
     */
    open fun beforeTest(item: BaseItem) {
    }

    /**
     * Called after the name, subtitle, icon, package and path are set, and before type, workMode
     * and delay are set.
     */
    open fun beforeSave(item: BaseItem) {
    }

    /**
     * Validates the fields, fills the new or existing item, then inserts or updates it on an IO
     * coroutine and reports the row id to finishSave on Main.
     */
    open fun save() {
        var name =
            etTitleView.text.toString()
        val subName =
            etSubTitleView.text.toString()
        val pkg = etPkgView?.text?.toString() ?: ""
        val path = etLinkView?.text?.toString() ?: ""
        //延时相关
        val delayBind = getDelayBinding()
        if (!preCheck(name, subName, pkg, path)) {
            return
        }
        // A new item whose icon already sits in the image cache folder is marked as changed, so
        // the save step moves it like any other owned file.
        if (item == null) {
            item = BaseItem(
                name,
                subName,
                iconPath ?: "",
                pkg,
                path
            )
            if (iconPath?.contains("image_manager_disk_cache") == true) {
                val cacheDir = Uri.fromFile(
                    File(
                        AppUtils.getGlideCacheDir(this, "image_manager_disk_cache")
                    )
                ).toString()
                if (iconPath?.startsWith(cacheDir) == true) { //是本地图片
                    hasChangeIcon = true
                }
            }
            beforeSave(item!!)
        } else {
            // When the icon changed, the old file is deleted only if no other item uses that path.
            val oldImg = item!!.iconPath
            if (iconPath != null && iconPath != oldImg) {
                scope.launch(Dispatchers.IO) {
                    val db = ItemDatabase.getInstance(this@BaseCusActivity).baseDao
                    val list = db.findByUrlExceptId(id, oldImg ?: "--")
                    if (list.isNullOrEmpty()) {
                        deleteCachedFile(oldImg)
                    }
                }
            }
            item?.normal(
                name,
                subName,
                iconPath ?: "",
                pkg,
                path
            )
            beforeSave(item!!)
        }
        item?.type = saveType
        item?.workMode = workMode
        val delayTime = AppUtils.parseIntSafe(delayBind.etDelay.text.toString())
        // With no delay type, the id and path are stored as null.
        if (delayType != -2) {
            var delayId = delayBind.etDelayId.text.toString()
            var delayPath = delayBind.etDelayPath.text.toString()
            if (delayType == -1) {
                delayId = "" + connectId
                delayPath = ""
            }
            item?.delay(delayTime, delayType, delayId, delayPath)
        } else {
            item?.delay(delayTime, delayType, null, null)
        }
        loadingVisible(true)
        scope.launch(Dispatchers.IO) {
            // Moves the cached image and stores the returned path in both iconPath and the item
            // before writing the row.
            if (hasChangeIcon) {
                //移动图片
                iconPath = AppUtils.moveCachedImage(this@BaseCusActivity, Uri.parse(iconPath ?: ""))
                item?.iconPath = iconPath
            }
            var id: Long = 0
            val instance = ItemDatabase.getInstance(this@BaseCusActivity)
            if (!temporaryMode) {
                val db = instance.baseDao
                // An item moved into a different group goes after its last entry: the new
                // groupSort is the highest existing value plus 1. For example, 4 gives 5, and an
                // empty group gives 0.
                if (group != -1) { //有分组信息
                    if (item?.group != "${group}") {
                        item?.group = "${group}"
                        item?.apply {
                            groupSort = 1 + (db.fundGroupMaxSort(this@BaseCusActivity.group)?.groupSort ?: -1)
                        }
                    }
                } else {
                    // With grouping on and no group picked, an item without a group goes to the
                    // first group, or "-1" if there is none.
                    if (AppUtils.getIntPref(0, "use_group") != 0) {
                        if (item == null || item?.group.isNullOrEmpty()) {
                            group = instance.groupDao.firstGroup?.id ?: -1
                            item?.group = "${group}"
                        }
                    }
                }
                // update returns an affected-row count, so for updates id is 1 on success rather
                // than the row id.
                if (this@BaseCusActivity.id == -1) {
                    item?.let { id = db.insert(it) }
                } else {
                    item?.id = this@BaseCusActivity.id
                    item?.let { id = db.update(it).toLong() }
                }
                // Widgets are refreshed only after a successful update of an existing item.
                if (id > 0) {
                    if (this@BaseCusActivity.id != -1) {
                        //update widget
                        updateWidgets(instance)
                    }
                }
            } else {
                // Temporary mode reports 1 as if a row were written.
                id = 1
            }
            AppUtils.logError("save:${Gson().toJson(item)}")
            withContext(Dispatchers.Main) {
                // finishSave takes the id wrapped in a LongRef.
                finishSave(this@BaseCusActivity, Ref.LongRef().also { it.element = id })
            }
        }
    }

    open fun onSaveResult(success: Boolean) {
    }

    /**
     * The base check only requires a non-empty name. The other arguments are there for subclasses
     * to validate.
     */
    open fun preCheck(name: String, subName: String, appId: String, url: String): Boolean {
        if (name.isEmpty()) {
            AppHelper.showWarningRes( R.string.empty_name)
            return false
        }

        return true
    }

    /**
     * Builds a fresh item for testing only. Nothing is stored, and the item field is not touched.
     */
    open fun buildTest(): BaseItem? {
        var name =
            etTitleView.text.toString()
        val subName =
            etSubTitleView.text.toString()
        val pkg = etPkgView?.text?.toString() ?: ""
        val path = etLinkView?.text?.toString() ?: ""
        //延时相关
        val delayBind = getDelayBinding()
        if (!preCheck(name, subName, pkg, path)) {
            return null
        }
        val item =
            BaseItem(
                name,
                subName,
                iconPath ?: "",
                pkg,
                path
            )
        val delay = AppUtils.parseIntSafe(delayBind.etDelay.text.toString())
        if (delayType != -2) {
            var delayId = delayBind.etDelayId.text.toString()
            var delayPath = delayBind.etDelayPath.text.toString()
            if (delayType == -1) {
                delayId = "" + connectId
                delayPath = ""
            }
            item.delay(delay, delayType, delayId, delayPath)
        }
        beforeTest(item)
        item.type = saveType
        item.workMode = workMode
        return item
    }

    /**
     * Relies on the radio buttons being in workMode order: 0 normal, 1 root, 2 Shizuku, 3 Dhizuku.
     * An out-of-range index or a child that is not a RadioButton changes nothing.
     */
    internal fun updateWorkMode() {
        if (!supportWorkMode()) {
            return
        }
        try {
            val child = binding.modeGroup.getChildAt(workMode)
            (child as? RadioButton)?.isChecked = true
        } catch (_: Exception) {
        }
    }

    /**
     * Leaving without saving deletes the owned icon file.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (hasChangeIcon) {
            deleteCachedFile(iconPath)
        }
    }

    /**
     * Detaches the expand listener and empties the group cache.
     */
    override fun onDestroy() {
        super.onDestroy()
        getDelayBinding().detailsLayout.setOnStateChangeListener(null)
        groups.clear()
    }
}
