/*
 * Shows a comic as one vertical list of picture pages and ad items, loading the chapter that was
 * asked for, otherwise the saved or first chapter, and growing the list with the chapters before
 * and after it. init gathers the comic, the chapter list and the history, and initView then
 * requests the chapter. getChapterDetails rebuilds the adapter, while getPrev and getNext prepend
 * or append neighbours. positionMap holds the first adapter index of each loaded chapter, so the
 * seek bar and preloading depend on it. Each locked chapter is routed through buyChapter to login,
 * auto-buy or the purchase dialogs. An order paid through the cashier is checked again in
 * onResume.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.ixrolio.comic.R
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.ActivityComicReadBinding
import com.ixrolio.comic.databinding.DialogTitleTwoButtonBinding
import com.ixrolio.comic.mvvm.contract.AdContract
import com.ixrolio.comic.mvvm.contract.ComicContract
import com.ixrolio.comic.mvvm.contract.CommentContract
import com.ixrolio.comic.mvvm.contract.MyContract
import com.ixrolio.comic.mvvm.contract.PayContract
import com.ixrolio.comic.mvvm.contract.UserContract
import com.ixrolio.comic.mvvm.model.bean.AD
import com.ixrolio.comic.mvvm.model.bean.ChapterDetails
import com.ixrolio.comic.mvvm.model.bean.ChapterDetails.Content
import com.ixrolio.comic.mvvm.model.bean.ChapterList
import com.ixrolio.comic.mvvm.model.bean.CheckoutCounter
import com.ixrolio.comic.mvvm.model.bean.Comic
import com.ixrolio.comic.mvvm.model.bean.CouponInfo
import com.ixrolio.comic.mvvm.model.bean.CouponInfo.Coupon
import com.ixrolio.comic.mvvm.model.bean.FinishTaskBean
import com.ixrolio.comic.mvvm.model.bean.PayItem
import com.ixrolio.comic.mvvm.model.bean.PayResult
import com.ixrolio.comic.mvvm.model.bean.Task
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.room.ComicEntity
import com.ixrolio.comic.mvvm.view.adapter.viewholder.ComicReadAdViewHolder
import com.ixrolio.comic.mvvm.view.adapter.viewholder.ComicReadPictureViewHolder
import com.ixrolio.comic.mvvm.view.utils.AdLoadUtils
import com.ixrolio.comic.mvvm.view.utils.AdPool
import com.ixrolio.comic.mvvm.view.utils.Base64Util
import com.ixrolio.comic.mvvm.view.utils.LoginUtils
import com.ixrolio.comic.mvvm.view.utils.PayUtils
import com.ixrolio.comic.mvvm.view.utils.TaskUtils
import com.ixrolio.comic.mvvm.view.utils.UserUtils
import com.ixrolio.comic.mvvm.view.utils.VolcanoUtils
import com.ixrolio.comic.mvvm.view.utils.showDefaultToast
import com.ixrolio.comic.mvvm.view.widget.ComicViewHelper
import com.ixrolio.comic.mvvm.view.widget.dialog.CatalogDialog
import com.ixrolio.comic.mvvm.view.widget.dialog.PayDialog
import com.ixrolio.comic.mvvm.view.widget.dialog.ReadBuyDialog
import com.ixrolio.comic.mvvm.viewmodel.MyTaskViewModelImpl
import com.ixrolio.comic.mvvm.viewmodel.UserRefreshViewModelImpl
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.base.BaseExtension.asEntity
import com.melvitix.tools.base.BaseMultipleRecyclerViewAdapter
import com.melvitix.tools.base.BaseMultipleViewHolder
import com.melvitix.tools.base.dialog
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import com.melvitix.tools.utils.ActivityUtils
import com.melvitix.tools.utils.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the view for every listed contract, so each view model hands its result back through one
 * of the overrides below; most of them act only on code 200.
 */
class ComicReadActivity : BaseActivity<ActivityComicReadBinding>(), ComicContract.ComicReadView,
    CommentContract.CommentView, PayContract.PayView, MyContract.MyAutoBuyView, UserContract.UserRefreshView,
    ComicContract.ComicDetailsView, AdContract.AdView, MyContract.MyCouponView, MyContract.MyTaskView {

    override val binding by inflater(ActivityComicReadBinding::inflate)

    val readViewModel: ComicContract.ComicReadViewModel by lazy(ReadViewModelCreator(this))
    val commentViewModel: CommentContract.CommentViewModel by lazy(CommentViewModelInitializer(this)::invoke)
    private val payViewModel: PayContract.PayViewModel by lazy(PayViewModelCreator(this))
    private val autoViewModel: MyContract.MyAutoBuyViewModel by lazy(AutoBuyViewModelInitializer(this)::invoke)
    /**
     * Lazy, so the view model is fetched and built only on first use, here from unlockChapter,
     * payResult or autoBuy.
     */
    private val userViewModel: UserContract.UserRefreshViewModel by lazy {
        ViewModelProvider(this)[UserRefreshViewModelImpl::class.java].apply { build(this@ComicReadActivity) }
    }
    private val detailsViewModel: ComicContract.ComicDetailsViewModel by lazy(DetailsViewModelInitializer(this)::invoke)
    private val adViewModel: AdContract.AdViewModel by lazy(AdViewModelInitializer(this)::invoke)
    private val couponViewModel: MyContract.MyCouponViewModel by lazy(CouponViewModelInitializer(this)::invoke)
    /**
     * Fetched and built only when a read or comment task is first finished.
     */
    private val taskViewModel: MyContract.MyTaskViewModel by lazy {
        ViewModelProvider(this)[MyTaskViewModelImpl::class.java].apply { build(this@ComicReadActivity) }
    }

    /**
     * Holds the holder items built by the chapter callbacks; its indices are the ones stored in
     * positionMap.
     */
    private val adapter: BaseMultipleRecyclerViewAdapter by lazy(AdapterInitializer(this)::invoke)
    val catalogDialog by lazy(CatalogDialogFactory::invoke)
    private val buyDialog by lazy(ReadBuyDialogFactory::invoke)
    private val payDialog by lazy(PayDialogCreator(this))
    private val payUtils by lazy(PayUtilsCreator(this))

    private val paySuccessDialog by lazy(PaySuccessDialogCreator)

    /**
     * Shared by the scroll listener, which reads the first visible item, and by the seek bar,
     * which jumps to a page.
     */
    val linearLayoutManager = LinearLayoutManager(activity)

    /**
     * Keyed by chapter id, with the holder list of each chapter placed in the adapter; cleared
     * together with the adapter when a chapter is opened directly.
     */
    private val pictureHolderMap = LinkedHashMap<String?, List<BaseMultipleViewHolder<*, *>>>() //图片viewHolder
    /**
     * Both scroll callbacks ignore events while this is false, that is, between onPause and
     * onResume.
     */
    var isResume = true                                     //是否在前台

    var isOpenPanel = true                                  //目录面板
    var isOpenCatalog = false                               //目录
    var isOpenProgress = false                              //进度条
    var isOpenBrightness = false                            //亮度

    /**
     * Only when true does an idle scroll update the title, the seek bar, the catalog and the
     * history.
     */
    var isUpdateProgress = true                             //滚动更新进度
    /**
     * Chapter id mapped to the adapter index of that chapter's first item. A present key also
     * means the chapter is already loaded, so preLoading and the callbacks skip it.
     */
    var positionMap = mutableMapOf<String?, Int>()          //已读章节
    var contentPosition = 0                                 //滚动了几页
    var readProgress = 0

    /**
     * Tells unlockChapter what to reload after a purchase: -1 the previous chapter, 0 the chapter
     * itself, 1 the next one.
     */
    var action: Int = 0                                     //购买章节后执行的方法

    var comicId: String? = null
    var chapterId: String? = null
    var history: ComicEntity? = null                        //阅读历史

    var userInfo: UserInfo? = null                          //用户信息
    var sendText: String? = null                            //发送内容(发送失败时回填)

    /**
     * Set from the pay dialog; pay picks the payment call from it (2, then 5 or 7, else the H5
     * path).
     */
    var payType = 0     //支付方式
    /**
     * Set once a pay request succeeds, so every onResume asks for the pay result until a 200
     * answer clears it.
     */
    var isNeedVerifyPay = false     //是否需要验证支付
    /**
     * Raised once for each downward scroll callback while resumed; nothing in this class reads it.
     */
    var scrollCount = 0

    /**
     * The locked chapter waiting to be bought; unlockChapter marks it bought and reloads according
     * to action.
     */
    var buyChapterList: ChapterList? = null             //需要购买的章节
    private var chapterList: List<ChapterList>? = null
    /**
     * Id of the chapter whose page initProgress last showed. It starts as "" so the first page
     * counts as a new chapter, and getChapterDetails resets it to null.
     */
    private var cid: String? = ""                       //当前章节id
    var content: Content? = null                        //当前章节内容
    var comic: Comic? = null                            //专辑
    var payItem: PayItem? = null                        //支付项

    private var currentChapterList: ChapterList? = null   //当前章节信息
        set(value) {
            isNeedShowBuyDialog = isNeedShowBuyDialog(value)
            field = value
        }

    private var isNeedShowBuyDialog = false             //需要展示购买弹窗

    /**
     * Recomputed on every read from the id of the shown content, so it only moves after content
     * changes.
     */
    private val chapterPosition
        get() = catalogDialog.getPositionById(content?.id)  //当前章节index

    private var vipComic = false                        //是否是VIP专属
    var autoBuy = 0                                     //自动购买
    private var fade = false                            //淡入淡出转场

    /**
     * Position 0 gives null and position 3 gives it[2]; any position outside 1..size gives null.
     */
    fun getPrev(): ChapterList? {                       //获取前一章
        chapterList?.let {
            val position = chapterPosition
            if (position in 1..it.size) return it[position - 1]
        }
        return null
    }

    /**
     * With 5 chapters, position 2 gives it[3] and position 4 gives null; any position outside
     * 0..size-2 gives null.
     */
    fun getNext(): ChapterList? {                       //获取后一章
        chapterList?.let {
            val position = chapterPosition
            if (position in 0 until it.size - 1) return it[position + 1]
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // fade is read from the extras before super.onCreate, and the same flag also drives the
        // transition in finish.
        intent.extras?.let { fade = it.getBoolean("fade") }
        if (fade) overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
        super.onCreate(savedInstanceState)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish, so the fade replaces the closing transition.
        if (fade) overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        // Coming back to the activity after a pay request triggers a check of the order.
        if (isNeedVerifyPay) payViewModel.payResult()
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    /**
     * A paid chapter (status 1) that is not bought (is_buy 0) gives true; null gives false.
     */
    private fun isNeedShowBuyDialog(data: ChapterList?): Boolean =
        data != null && data.status == 1 && data.is_buy == 0

    override fun init() {
        ActivityUtils.closeRepeat(this)

        // Reacts only when UserUtils reports a change. It copies auto_buy and preloads the
        // neighbours again, since readable depends on userInfo.
        Constant.userInfo.observe(this) {
            if (UserUtils.userInfoIsChange(userInfo, it.data)) {
                val data = it.data
                userInfo = data
                if (data != null) autoBuy = data.auto_buy
                preLoading()
            }
        }

        intent?.extras?.let {
            comicId = it.getString("comicId")
            chapterId = it.getString("chapterId")
            VolcanoUtils.pageShow("readId", comicId.toString())
            val comicStr: String? = it.getString("comic")

            // The comic comes from the JSON extra when present; otherwise it is requested, and
            // getComicDetails stores it.
            comicStr?.let { str ->
                comic = str.asEntity<Comic>()
            } ?: kotlin.run {
                detailsViewModel.getComicDetails(comicId.toString())
            }

            // A list left in Constant is taken once and then cleared. Each run returns Unit, so
            // the request on the elvis branch runs only when no list was left.
            Constant.chapterList?.run {
                chapterList = this
            }?.run {
                Constant.chapterList = null
            } ?: kotlin.run {
                detailsViewModel.getChapterList(comicId.toString())
            }
        }
        // The getAD and couponDetail callbacks fill the drag view, the coupon float and the buy
        // dialog.
        adViewModel.getAD("17")
        couponViewModel.couponDetail(2)

        // History is loaded on IO first, so that its chapter is resumed when none was asked for.
        lifecycleScope.launch {         //读取阅读历史
            withContext(Dispatchers.IO) { loadComicHistory() }

            // With no chapter known after the history, the chapter list is requested, and its
            // callback takes the first chapter before calling initView.
            if (chapterId == null && !comicId.isNullOrEmpty()) {
                detailsViewModel.getChapterList(comicId!!)
            } else initView()
        }

        // Hides the banner at once and shows it after the delay in Default.
        showBannerAd()
    }

    fun changeChapter(chapter: ChapterList?) {
        // Only a chapter that buyChapter clears is loaded. Otherwise buyChapter has already
        // started login or a purchase, and the shown chapter stays.
        if (chapter != null && buyChapter(chapter)) {
            currentChapterList = chapter
            catalogDialog.setCheck(chapterPosition)
            action = 0
            readViewModel.getChapterDetails(chapter.work_id!!, chapter.chapter_id!!)
        }
    }

    private fun initView() {                    //初始化View
        // Needs both ids; until then no adapter is attached and nothing is requested.
        if (!comicId.isNullOrEmpty() && !chapterId.isNullOrEmpty()) {
            catalogDialog.setData(chapterList).setTitle(comic?.title).setUpdateStatus(comic?.isEnd)
            readViewModel.getChapterDetails(comicId!!, chapterId!!)
            binding.rv.adapter = adapter
            binding.rv.layoutManager = linearLayoutManager
            binding.rv.itemAnimator = null
        }
    }

    override fun setListeners() {
        // Pull-to-refresh and load-more do not reload anything themselves; both only preload the
        // neighbours of the shown chapter.
        binding.sl.setRefreshEnabled(true).setLoadMoreEnabled(true).setOnRefreshUntilFinished {
            preLoading()
            binding.sl.refresh(true)
        }.setOnLoadMore {
            preLoading()
            binding.sl.loadMore(true)
        }

        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!isResume) return
                if (isUpdateProgress)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // findFirstVisibleItemPosition gives -1 (NO_POSITION) when nothing is
                            // visible, which the check below skips.
                            val position = linearLayoutManager.findFirstVisibleItemPosition()
                            if (position >= 0) initProgress(position)
                        }
                    }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!isResume) return
                // Upward or zero scrolls are not counted.
                if (dy <= 0) return
                ++scrollCount
            }
        })

        // Buttons of the purchase dialog. Auto-buy sends the switch and preloads again. Unlock
        // plays a reward ad. The VIP button first makes sure of a login and then opens the
        // cashier.
        buyDialog.setLookMoreClickListener {
            buyDialog.dismiss()
            ActivityUtils.close(activity)
            switchActivity(MainActivity::class)
        }.setAutoBuyClickListener {
            buyDialog.dismiss()
            autoViewModel.autoBuy()
            preLoading()
        }.setUnlockClickListener {
            adUnlockChapter()
        }.setOpenVipClickListener {
            LoginUtils(activity).login {
                payViewModel.cashierDesk()
            }
        }.setCloseAndClickOutListener {
            VolcanoUtils.lockVipPop("leave", couponViewModel.couponInfo?.title.orEmpty())
        }

        // Stores the method and item so that the pay callback can pick the payment call.
        payDialog.setOnClickListener { type, item, _, _ ->
            payType = type
            payItem = item
            payViewModel.pay(type, item)
        }

        // Deferred with post so it runs after the controller view has been laid out, before the
        // helper and the gesture actions are built on it.
        binding.controller.root.post {
            catalogDialog.setOnClickListener { _, data ->
                changeChapter(data)
            }

            val helper = ComicViewHelper(this, binding.controller)
            val touch = ScreenTapAction(this, helper)
            val scroll = ScrollStartAction(this, helper)
            // Toggles the catalog; on open the panel flag is cleared and the catalog flag is set.
            helper.setCatalogOnclick {
                if (catalogDialog.isShow) {
                    catalogDialog.dismiss()
                } else {
                    isOpenPanel = false
                    isOpenCatalog = true
                    catalogDialog.show(supportFragmentManager)
                }
            }.setSendRecommendOnclick { text ->
                VolcanoUtils.openBottomPop("detailsId", "details")
                if (text.isNullOrEmpty()) {
                    showDefaultToast("请输入评论内容")
                } else {
                    // Kept before login so a refused or failed send can put the text back.
                    sendText = text
                    LoginUtils(activity).login {
                        commentViewModel.send(content?.id ?: chapterId.orEmpty(), text) // the chapter being read
                        binding.controller.etComment.setText("")
                    }
                }
            }.setPrevAndNext {
                // changeChapter goes through buyChapter: a locked chapter starts login, buying or the pay list.
                when (it) {
                    -1 -> changeChapter(getPrev())
                    else -> changeChapter(getNext())
                }
            }

            // Any touch on the list closes an open catalog before the tap action runs.
            binding.rv.setOnTouchListener { event ->
                if (catalogDialog.isShow) catalogDialog.dismiss()
                touch(event)
            }.setOnScrollListener { e1, e2, distanceX, distanceY ->
                if (binding.controller.etComment.hasFocus()) {
                    binding.controller.etComment.isFocusable = false
                }
                scroll(e1, e2, distanceX, distanceY)
            }.setOnFlingListener(FlingAction(helper))
        }

        binding.controller.sbProgress.setOnChangingListener {
            // it is the page of the shown chapter, which starts at positionMap[cid]. The title of
            // the item under the thumb is shown while dragging.
            binding.controller.tvTitle.text = (adapter.getData()[it.toInt() + (positionMap[cid] ?: 0)].data as? Content)?.title
        }.setOnStopChangeListener {
            // Example: the chapter starts at 8 and the thumb stops on 3, so item 11 is scrolled to
            // the top.
            linearLayoutManager.scrollToPositionWithOffset(it.toInt() + (positionMap[cid] ?: 0), 0)
        }
    }

    /**
     * Acts only when both comic and history exist. It updates the history entity in place with the
     * comic and the page, and then saves it off the main thread.
     */
    private fun initHistory(content: Content): ComicEntity? = comic?.let { data ->
        history?.apply {
            id = data.id?.toInt() ?: 0
            name = data.title
            cover = data.vThumb
            uid = Constant.userId
            chapterId = content.id
            chapterName = content.title
            chapterPosition = content.position
            chapterCount = content.count
            updateTime = System.currentTimeMillis()
        }
    }.saveHistory()

    /**
     * A null receiver does nothing and yields null; otherwise the save is launched on IO and the
     * same entity is returned at once.
     */
    private fun ComicEntity?.saveHistory(): ComicEntity? = this?.also { comic ->
        lifecycleScope.launch(Dispatchers.IO) { saveComicHistory(comic) }
    }

    /**
     * Items whose data is not Content leave the history unchanged.
     */
    private fun updateHistoryPosition(position: Int) {
        (adapter.getData()[position].data as? Content)?.let {
            initHistory(it)
        }
    }

    private fun initProgress(position: Int, preload: Boolean = true) { // 初始化进度和文章标题
        // Updates the title, the seek bar (a 12-page chapter gives a range of 0 to 11), the
        // catalog check and currentChapterList. When the chapter is the same as cid it stops
        // there, so preloading and the history save happen only on a chapter change.
        content = adapter.getData()[position].data as Content?
        content?.let { c ->
            binding.controller.tvTitle.text = c.title
            binding.controller.sbProgress.setMax(c.count - 1f).setProgress(c.position)
            catalogDialog.setCheck(catalogDialog.getPositionById(c.id))
            currentChapterList = chapterList?.get(chapterPosition)
            if (cid.equals(c.id)) return@let
            when (preload) {
                true -> preLoading()
                else -> Unit
            }
            cid = c.id
            updateHistoryPosition(position)
        }
    }

    /**
     * A null chapter, or any status other than 1, is readable. Status 1 needs a login and either
     * VIP or is_buy 1.
     */
    private fun readable(chapterList: ChapterList?): Boolean = chapterList?.let {
        if (it.status == 1) {
            if (userInfo == null) return false
            if (UserUtils.isVip().not() && it.is_buy != 1) return false // 非VIP且未购买
        }
        return true
    } ?: true

    /**
     * Returns true when the chapter can be read now. Otherwise it shows the login dialog, buys at
     * once when auto-buy is on and the score covers the price, or opens the pay list. Example:
     * score 30 and price 50 open the pay list. It returns false while any of these is pending, and
     * the buyChapter callback finishes the unlock.
     */
    fun buyChapter(chapterList: ChapterList?): Boolean {         //解锁
        if (readable(chapterList).not()) {             //判断需要解锁
            if (userInfo == null) {           //判断登录
                val dialog = dialog(DialogTitleTwoButtonBinding::inflate)
                dialog.onBinding(BuyChapterDialogAction(dialog, this)::invoke).show(supportFragmentManager)
            } else {                         //判断VIP
                if (UserUtils.isVip()) return true
                buyChapterList = chapterList

                if ((userInfo?.auto_buy == 1)) {             //自动购买
                    if (userInfo?.score!! < buyChapterList?.price!!) {    //魔豆不足
                        payViewModel.getPayList(2)
                    } else {                                                    //魔豆足够
                        readViewModel.buyChapter(buyChapterList?.work_id!!, buyChapterList?.chapter_id!!)
                    }
                } else {                //未开启自动购买
                    payViewModel.getPayList(2)
                }
            }
            return false
        }
        return true
    }

    private fun details2Content(chapterDetails: ChapterDetails): MutableList<Content>? =
        chapterDetails.content?.apply {
            if (Constant.config.adStatus == 1
                && Constant.config.adDisplay?.adChapterBottom == 1
                && isNotEmpty()
            ) {
                // The ad item is copied from the last item with type 1 and added only when that
                // item is a picture, so running this again on the same list does not add a second
                // ad.
                if (UserUtils.isHasAd()) {
                    get(lastIndex).apply {
                        // 章节末尾追加一个广告项
                        if (type == 0) add(copy(null, 0, 0, position = position + 1, type = 1))
                    }
                }
            }

            // Renumbers after the ad is added. Example: 10 pictures and an ad get positions 0 to
            // 10, and each has count 11.
            forEachIndexed { index, content ->
                content.apply {
                    this.id = chapterDetails.chapterId
                    this.title = chapterDetails.title
                    this.position = index
                    this.count = size
                }
            }
        }

    //章节列表
    override fun getChapterList(bean: Bean<String>) {
        // The body is decoded with Base64Util and parsed into the list. When no chapter was chosen
        // the first one is taken, and initView then loads it.
        when (bean.code) {
            200 -> bean.data?.run {
                chapterList = Base64Util.decodeSaltToString(this).asEntity<List<ChapterList>>()

                if (chapterId == null) {
                    chapterId = chapterList?.getOrNull(0)?.chapter_id
                }

                initView()
            }
        }
    }

    //预加载上一章下一章
    private fun preLoading() {
        // Nothing is preloaded before a page is shown. Each neighbour is requested only when
        // readable and not yet in positionMap; the next one also needs the current chapter to be
        // readable. The results arrive in the getPrev and getNext callbacks.
        if (content != null) {
            getPrev()?.let { chapter ->
                if (readable(chapter) && positionMap[chapter.chapter_id] == null) {
                    readViewModel.getPrev(chapter.work_id!!, chapter.chapter_id!!)
                }
            }

            getNext()?.let { chapter ->
                if (readable(chapter) && readable(currentChapterList) && positionMap[chapter.chapter_id] == null) {
                    readViewModel.getNext(chapter.work_id!!, chapter.chapter_id!!)
                }
            }
        }
    }

    //当前章节
    override fun getChapterDetails(bean: Bean<ChapterDetails>) {
        // Opens a chapter on its own: the map, cid, the adapter and the holders are cleared, so
        // the chapter starts at index 0.
        when (bean.code) {
            200 -> {
                bean.data?.run {
                    if (TaskUtils.readTask()) taskViewModel.finishTask("1") // 完成阅读任务

                    positionMap.clear()
                    cid = null // a reopened chapter counts as new, so its neighbours load again

                    adapter.clear()

                    pictureHolderMap.clear() // viewholder缓存的

                    // The adapter was just cleared, so this records 0.
                    positionMap[this.chapterId] = adapter.itemCount

                    details2Content(this)?.let { list ->
                        mutableListOf<BaseMultipleViewHolder<*, *>>().let { holderList ->
                            list.forEach { content ->
                                if (content.type == 0) {
                                    holderList.add(ComicReadPictureViewHolder(content))
                                } else holderList.add(ComicReadAdViewHolder())
                            }
                            pictureHolderMap[this.chapterId] = holderList
                        }
                    }

                    pictureHolderMap[this.chapterId]?.let {
                        adapter.set(it)
                    }

                    this@ComicReadActivity.vipComic = (vipComic == 1)

                    // Preloads the neighbours only when a user is logged in.
                    initProgress(0, userInfo != null)

                    // A paid, unbought chapter still asks a non-VIP user to buy it after it loads;
                    // buyChapterList is set so that the unlock reloads it.
                    if (this.status == 1 && this@ComicReadActivity.currentChapterList?.is_buy == 0 && UserUtils.isVip().not()) {
                        buyChapterList = this@ComicReadActivity.currentChapterList
                        payViewModel.getPayList(2)
                    }
                }
            }
        }
    }

    //上一章
    override fun getPrev(bean: Bean<ChapterDetails>) {
        // Prepends a chapter that is not loaded yet. Inside run, chapterId is the one from the
        // details.
        when (bean.code) {
            200 -> {
                bean.data?.run {
                    if (positionMap[chapterId] == null) {
                        this@ComicReadActivity.vipComic = (vipComic == 1)

                        details2Content(this)?.let { list ->
                            mutableListOf<BaseMultipleViewHolder<*, *>>().let { holderList ->
                                list.forEach { content ->
                                    if (content.type == 0) {
                                        holderList.add(ComicReadPictureViewHolder(content))
                                    } else holderList.add(ComicReadAdViewHolder())
                                }
                                // Every stored start moves by the new item count. Example: {A:0,
                                // B:12} plus a 9-item chapter P gives {A:9, B:21, P:0}.
                                positionMap.entries.forEach { it.setValue(it.value + holderList.size) }

                                positionMap[this.chapterId] = 0
                                pictureHolderMap[this.chapterId] = holderList //缓存viewholder
                            }

                            pictureHolderMap[this.chapterId]?.let {
                                adapter.add(0, it)
                            }
                        }
                    }
                }
            }
        }
    }

    //下一章
    override fun getNext(bean: Bean<ChapterDetails>) {
        // Appends a chapter that is not loaded yet.
        when (bean.code) {
            200 -> {
                bean.data?.run {
                    if (positionMap[chapterId] == null) {
                        // Its start is the item count before the append; with 30 items the chapter
                        // starts at 30.
                        positionMap[chapterId] = adapter.itemCount

                        this@ComicReadActivity.vipComic = (vipComic == 1)

                        details2Content(this)?.let { list ->
                            mutableListOf<BaseMultipleViewHolder<*, *>>().let { holderList ->
                                list.forEach { content ->
                                    if (content.type == 0) {
                                        holderList.add(ComicReadPictureViewHolder(content))
                                    } else holderList.add(ComicReadAdViewHolder())
                                }
                                pictureHolderMap[this.chapterId] = holderList
                            }
                            pictureHolderMap[this.chapterId]?.let {
                                adapter.add(it)
                            }
                        }
                    }
                }
            }
        }
    }

    //购买章节
    override fun buyChapter(bean: Bean<Any>) {
        when (bean.code) {
            // The purchase went through, so the chapter is reloaded according to action.
            200 -> unlockChapter()
        }
    }

    //看广告解锁章节
    override fun watchAdUnlockChapter(bean: Bean<Int>) {
        when (bean.code) {
            // The reward was granted, so the unlock is the same as after a purchase.
            200 -> unlockChapter()
        }
    }

    private fun unlockChapter() {                   //解锁了章节
        buyChapterList?.run {
            // Marks the stored chapter object bought, so later readable checks on that object pass
            // without a new list.
            is_buy = 1
            if (work_id.isNullOrEmpty() || chapter_id.isNullOrEmpty()) return@run

            when (action) {
                -1 -> readViewModel.getPrev(work_id!!, chapter_id!!)
                0 -> readViewModel.getChapterDetails(work_id!!, chapter_id!!)
                1 -> readViewModel.getNext(work_id!!, chapter_id!!)
            }
        }
        // Runs even when there was no chapter or its ids were missing.
        userViewModel.refreshUser()
    }

    private fun couponFloat(coupon: Coupon?) {
        // VIP users get the drag view instead of the coupon, and the return means the coupon click
        // handlers are never set for them.
        if (UserUtils.isVip()) {
            binding.floatCoupon.visibility = View.GONE
            binding.dragView.visibility = View.VISIBLE
            binding.floatCoupon.cancelTime()
            return
        }

        // A null coupon leaves both views as they were, yet the handlers below are still set.
        coupon?.run {
            binding.floatCoupon.visibility = View.VISIBLE
            binding.dragView.visibility = View.GONE
            binding.floatCoupon.setCoupon(this@ComicReadActivity, this)
        }

        binding.floatCoupon.setClickClose {
            VolcanoUtils.floatClick("close", "readPage", "readUnlock")
        }
        binding.floatCoupon.setClickIcon {
            VolcanoUtils.floatClick("read", "readPage", "readUnlock")
            couponViewModel.receive()
        }
    }

    //吐槽
    override fun sendComment(bean: Bean<Any>) {
        // Success clears sendText and may finish the comment task; every other code puts the text
        // back and shows the message.
        when (bean.code) {
            200 -> {
                sendText = null
                showDefaultToast(getString(R.string.comment_send_success))
                if (TaskUtils.commentTask()) taskViewModel.finishTask("3")
                return
            }
        }

        putBackSendText()
        showDefaultToast(bean.message)
    }

    /**
     * Puts an unsent comment back in the box. sendText is set before every send and cleared here
     * or once the comment is sent.
     */
    private fun putBackSendText() {
        binding.controller.etComment.setText(sendText)
        // Puts the cursor after the restored text; null text gives position 0.
        binding.controller.etComment.setSelection(sendText?.length ?: 0)
        sendText = null
    }

    //支付模式
    override fun getPayList(bean: Bean<List<PayItem>>) {
        // Every locked path that needs money ends here, with the purchase dialog filled from the
        // list.
        when (bean.code) {
            200 -> {
                bean.data?.run {
                    buyDialog.setCommodityList(this).show(supportFragmentManager)
                }
            }
        }
    }

    //支付
    override fun pay(bean: Bean<String>) {
        // Only a successful order arms the check in onResume; the data is handed to the payment
        // call chosen by payType.
        when (bean.code) {
            200 -> bean.data?.run {
                isNeedVerifyPay = true
                when (payType) {
                    2 -> payUtils.payByWx(this)
                    5, 7 -> payUtils.payQMFWx(this)
                    else -> payUtils.H5Pay(this)
                }
            }
            else -> showDefaultToast(bean.message)
        }
    }

    //收银台
    override fun cashierDesk(bean: Bean<String>) {
        // The data is decoded and parsed as an array, and each element is parsed on its own;
        // elements that fail are dropped. A 200 answer with empty data shows nothing.
        when (bean.code) {
            200 -> if (!bean.data.isNullOrEmpty()) {
                val cashierList = mutableListOf<CheckoutCounter>()
                Base64Util.decodeSaltToString(bean.data).asEntity<JsonArray>()?.forEach {
                    it.toString().asEntity<CheckoutCounter>()?.let { cashier ->
                        cashierList.add(cashier)
                    }
                }

                // The cashier opens with the item picked in the purchase dialog.
                payDialog.setDataList(cashierList).setPayItem(buyDialog.payItem).show(supportFragmentManager)
            }
            else -> toast(bean.message)
        }
    }

    //验证支付
    override fun payResult(bean: Bean<PayResult>) {
        // A 200 answer stops further checks whatever the status. Only orderStatus 1 refreshes the
        // user and the coupon and shows the success dialog.
        when (bean.code) {
            200 -> {
                isNeedVerifyPay = false

                bean.data?.let {
                    if (it.orderStatus == 1) {
                        userViewModel.refreshUser()
                        couponViewModel.couponDetail(2)
                        VolcanoUtils.paySuccess("payLocation", "lockVipPop")
                        paySuccessDialog.show(supportFragmentManager)
                    }
                }
            }
        }
    }

    //自动购买
    override fun autoBuy(bean: Bean<Any>) {
        when (bean.code) {
            // Asks for fresh user data after the auto-buy switch changes.
            200 -> userViewModel.refreshUser()
        }
    }

    //用户优惠券
    override fun getCoupon(bean: Bean<CouponInfo>) {
    }

    override fun getComicDetails(bean: Bean<Comic>) {
        when (bean.code) {
            200 -> comic = bean.data
        }
    }

    /**
     * Only the first ad is used, and the drag view is hidden when there is none.
     */
    override fun getAD(bean: Bean<List<AD>>) {
        when (bean.code) {
            200 -> {
                binding.dragView.visibility = if (bean.data?.getOrNull(0) == null) View.GONE else View.VISIBLE
                bean.data?.getOrNull(0)?.let { data ->
                    binding.dragView.load(data.icon)
                    binding.dragView.setClickIcon {
                        VolcanoUtils.close("readPage", "closePage")
                        data.onClick()
                    }
                    binding.dragView.setClickClose {
                        VolcanoUtils.close("readPage")
                    }
                }
            }
        }
    }

    /**
     * The coupon feeds both the float and the purchase dialog.
     */
    override fun couponDetail(bean: Bean<CouponInfo>) {
        when (bean.code) {
            200 -> {
                couponFloat(bean.data?.coupon)
                buyDialog.setCouponInfo(bean.data)
            }
        }
    }

    override fun refreshUser(bean: Bean<UserInfo>) {
    }

    override fun refreshToken(bean: Bean<String>) {
    }

    override fun getTaskList(bean: Bean<Task>) {
    }

    override fun finishTask(bean: Bean<FinishTaskBean>) {
        when (bean.code) {
            // The finished task data is posted as event 122.
            200 -> EventUtils.post(BaseEvent(122, bean.data))
        }
    }

    override fun onFail(e: Throwable) {
        // A comment whose send failed before any reply gets its text back, as a refused one does.
        if (sendText != null) putBackSendText()
    }

    override fun onClick(v: View) {
    }

    /**
     * Runs in lifecycleScope, so the delay is cancelled when the activity is destroyed.
     */
    private fun showBannerAd() {
        lifecycleScope.launch {
            showBanner(false)
            delay(Default.SHOW_BANNER_AD)
            showBanner(true)
        }
    }

    private fun showBanner(show: Boolean) {
        binding.flBanner.isVisible = show
        if (show) AdPool.loadAd(binding.flBanner)
    }

    private object Default {
        /**
         * Milliseconds before the banner is shown and loaded.
         */
        const val SHOW_BANNER_AD = 3000L
    }

    /**
     * Started from the purchase dialog's unlock button.
     */
    fun adUnlockChapter() {
        // AdLoadUtils hands the closed ad to the callback only once its reward was granted.
        AdLoadUtils.videoAd(activity, AdUnlockChapterCallback(this))
    }

}
