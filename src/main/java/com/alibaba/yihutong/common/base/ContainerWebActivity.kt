package com.alibaba.yihutong.common.base

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The web container for pages that ask for the system web view core ("useSystemCore",
 * ContainerUtils routes them to "/web/clear_page"); MpaasWebAcitvity already runs every page on it.
 */
@Route(path = "/web/clear_page")
class ContainerWebActivity : MpaasWebAcitvity()
