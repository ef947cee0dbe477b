// A stand-in for the app's backend, which cannot be had: a small in-memory HTTP server speaking the app's JSON API.
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.random.Random

/** Starts the server by hand: port from args[0], else 8765; blocks until the process is killed. */
fun main(args: Array<String>) {
    BackendServer.start(args.getOrNull(0)?.toInt() ?: 8765)
    CountDownLatch(1).await()
}

private class ApiError(val code: Int, message: String) : Exception(message)

private fun bad(message: String): Nothing = throw ApiError(400, message)

private fun BigDecimal.money(): String = setScale(2, RoundingMode.HALF_UP).toPlainString()

private fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

private fun JsonObject.int(key: String): Int? = str(key)?.let { it.toIntOrNull() ?: bad("参数错误") }

private fun parseDate(s: String?): LocalDate = s?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: bad("日期格式错误")

private class User(val phone: String) {
    var privacyPassword = ""
    var secureMobile = ""
    val books = mutableListOf<Int>()
    val feedback = mutableListOf<String>()
}

private data class Bill(
    val id: Long, val phone: String, val dailyBillId: Long, val billType: Int, val billName: String?,
    val amount: BigDecimal, val date: LocalDate, val remarks: String?, val tagName: String?,
    val booksType: Int, val chooseMonth: String?,
)

/** One request: its query parameters, body and (for protected calls) the signed-in user. */
private class Call(val query: Map<String, String>, val body: String, val token: String?, val user: User?) {
    val json: JsonObject by lazy { if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject }
    val me: User get() = user!!
    fun int(key: String): Int? = query[key]?.takeIf { it.isNotEmpty() }?.let { it.toIntOrNull() ?: bad("参数错误") }
    fun long(key: String): Long = query[key]?.toLongOrNull() ?: bad("参数错误")
}

object BackendServer {
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val lock = Any()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    // State, guarded by lock.
    private val users = HashMap<String, User>()              // phone -> user
    private val tokens = HashMap<String, String>()           // token -> phone
    private val pendingCodes = HashMap<String, String>()     // phone -> code not yet used
    private val lastCodes = HashMap<String, String>()        // phone -> last code generated
    private val bills = LinkedHashMap<Long, Bill>()          // id -> bill
    private val dayIds = HashMap<String, Long>()             // "phone|booksType|date" -> day id
    private var nextBillId = 1L
    private var nextDayId = 1L

    private val weekdays = listOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")
    private val monthDay = DateTimeFormatter.ofPattern("MM-dd")
    private val openRoutes = setOf("user/sms", "user/login")

    fun start(port: Int = 8765) {
        synchronized(lock) {
            if (server != null) return
            val pool = Executors.newCachedThreadPool()
            server = HttpServer.create(InetSocketAddress(port), 0).apply {
                createContext("/") { handle(it) }
                this.executor = pool
                start()
            }
            executor = pool
        }
    }

    fun smsCode(phone: String): String? = synchronized(lock) { lastCodes[phone] }

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val path = ex.requestURI.path.trim('/')
            val route = routes.keys.firstOrNull { path == it || path.endsWith("/$it") } ?: throw ApiError(404, "接口不存在")
            val query = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
                val (k, v) = (it.split('=', limit = 2) + "")
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val token = ex.requestHeaders.getFirst("token")
            synchronized(lock) {
                val user = if (route in openRoutes) null
                else tokens[token]?.let { users[it] } ?: throw ApiError(501, "请先登录")
                envelope(200, "成功", routes.getValue(route)(Call(query, body, token, user)))
            }
        } catch (e: ApiError) {
            envelope(e.code, e.message ?: "", null)
        } catch (e: Exception) {
            envelope(400, "参数错误", null)
        }
        val bytes = gson.toJson(reply).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun envelope(code: Int, message: String, data: Any?) = mapOf("code" to code, "message" to message, "data" to data)

    // ---- users ----

    private fun checkPhone(phone: String?): String =
        phone?.takeIf { Regex("1\\d{10}").matches(it) } ?: bad("手机号码格式错误")

    private fun useCode(phone: String, code: String?) {
        if (code == null || pendingCodes[phone] != code) bad("验证码错误")
        pendingCodes.remove(phone)
    }

    private fun userBills(u: User) = bills.values.filter { it.phone == u.phone }

    private fun loginInfo(token: String, u: User?) = mapOf(
        "token" to token, "phoneNumber" to u?.phone, "nickname" to null, "headPicture" to null,
        "activeDayCnt" to (u?.let { userBills(it).map { b -> b.date }.distinct().size } ?: 0),
    )

    // ---- bills ----

    private fun saveBill(u: User, o: JsonObject, id: Long? = null) {
        val amount = o.str("billAmount")?.toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP) ?: bad("金额格式错误")
        if (amount.signum() <= 0) bad("金额必须大于0")
        val date = parseDate(o.str("billDate"))
        val type = o.int("billType") ?: 2
        if (type !in 1..2) bad("账单类型错误")
        val books = o.int("booksType") ?: 1
        if (books !in 1..6) bad("账本类型错误")
        val dayId = dayIds.getOrPut("${u.phone}|$books|$date") { nextDayId++ }
        val bill = Bill(id ?: nextBillId++, u.phone, dayId, type, o.str("billName"), amount, date, o.str("remarks"),
            o.str("tagName"), books, o.str("chooseMonth"))
        bills[bill.id] = bill
    }

    private fun typeName(type: Int) = if (type == 1) "收入" else "支出"

    private fun billJson(b: Bill) = mapOf(
        "id" to b.id, "dailyBillId" to b.dailyBillId, "billType" to b.billType, "billTypeName" to typeName(b.billType),
        "billName" to b.billName, "billAmount" to b.amount.money(), "billDate" to b.date.toString(),
        "remarks" to b.remarks, "tagName" to b.tagName, "booksType" to b.booksType, "chooseMonth" to b.chooseMonth,
    )

    private fun itemJson(b: Bill) = mapOf(
        "billAmount" to b.amount.toDouble(), "billDate" to b.date.toString(), "billName" to (b.billName ?: ""),
        "billType" to b.billType, "billTypeName" to typeName(b.billType), "remarks" to (b.remarks ?: ""),
    )

    private fun sum(list: List<Bill>, type: Int) = list.filter { it.billType == type }.sumOf { it.amount }

    /** Bills of the user between the call's startDate and endDate, optionally of one book and one bill type. */
    private fun rangeBills(c: Call): List<Bill> {
        val range = parseDate(c.query["startDate"])..parseDate(c.query["endDate"])
        val books = c.int("booksType")
        val type = c.int("billType")
        return userBills(c.me).filter {
            it.date in range && (books == null || it.booksType == books) && (type == null || it.billType == type)
        }
    }

    private fun shares(list: List<Bill>, total: BigDecimal, nameKey: String, key: (Bill) -> String?) =
        list.groupBy { key(it) ?: "" }.filterKeys { nameKey == "billName" || it.isNotEmpty() }
            .map { (name, bs) -> name to bs.sumOf { it.amount } }.sortedByDescending { it.second }
            .map { (name, t) ->
                val ratio = t.divide(total, MathContext.DECIMAL64)
                mapOf(nameKey to name, "totalAmount" to t.money(), "ratio" to ratio.toDouble(),
                    "percentage" to ratio.movePointRight(2).money() + "%")
            }

    private fun statistics(c: Call): Map<String, Any?> {
        val mode = c.int("statisticsMode") ?: bad("参数错误")
        val year = c.int("year")
        val (start, end) = when (mode) {
            2 -> YearMonth.of(year ?: bad("参数错误"), c.int("monthly") ?: bad("参数错误")).let { it.atDay(1) to it.atEndOfMonth() }
            3 -> LocalDate.of(year ?: bad("参数错误"), 1, 1) to LocalDate.of(year, 12, 31)
            0 -> parseDate(c.query["startDate"]) to parseDate(c.query["endDate"])
            else -> bad("统计方式错误")
        }
        if (end < start) bad("日期范围错误")
        val type = c.int("billType") ?: 2
        val list = userBills(c.me).filter { it.billType == type && it.date in start..end }
        val total = list.sumOf { it.amount }
        val average = total.divide(BigDecimal(ChronoUnit.DAYS.between(start, end) + 1), 2, RoundingMode.HALF_UP).money()
        fun bucket(index: String, from: LocalDate, to: LocalDate) = mapOf(
            "index" to index, "indexStartDate" to from.toString(), "indexEndDate" to to.toString(),
            "statisticsAmount" to list.filter { it.date in from..to }.sumOf { it.amount }.money(),
        )
        val buckets = if (mode == 3) (1..12).map { YearMonth.of(year!!, it).let { m -> bucket("$it", m.atDay(1), m.atEndOfMonth()) } }
        else generateSequence(start) { it.plusDays(1) }.takeWhile { it <= end }
            .map { bucket(if (mode == 2) "${it.dayOfMonth}" else it.format(monthDay), it, it) }.toList()
        return mapOf(
            "billType" to type, "startDate" to start.toString(), "endDate" to end.toString(),
            "totalAmount" to total.money(), "averageAmount" to average, "statisticsDataList" to buckets,
            "typeStatisticsList" to shares(list, total, "billName") { it.billName },
            "tagStatisticsList" to shares(list, total, "tagName") { it.tagName },
            "titleStatic" to mapOf("totalNumber" to list.size, "dailyAverage" to average, "totalAmount" to total.money()),
        )
    }

    // ---- routes ----

    private val routes: Map<String, (Call) -> Any?> = mapOf(
        "user/sms" to { c ->
            val phone = checkPhone(c.body.trim())
            val code = "%04d".format(Random.nextInt(10000))
            pendingCodes[phone] = code
            lastCodes[phone] = code
            println("SMS code for $phone: $code")
            null
        },
        "user/login" to { c ->
            val phone = checkPhone(c.json.str("phoneNumber"))
            useCode(phone, c.json.str("code"))
            val user = users.getOrPut(phone) { User(phone) }
            val token = UUID.randomUUID().toString().replace("-", "")
            tokens[token] = phone
            loginInfo(token, user)
        },
        "user/bean" to { c -> loginInfo(c.token!!, c.me) },
        "user/info" to { c -> mapOf("privacyPassword" to c.me.privacyPassword, "secureMobile" to c.me.secureMobile) },
        "user/logout" to { c ->
            val token = c.json.str("token")?.takeIf { tokens[it] == c.me.phone } ?: c.token
            tokens.remove(token)
            loginInfo("", null)
        },
        "user/unregister" to { c ->
            val phone = c.me.phone
            users.remove(phone)
            tokens.values.removeAll { it == phone }
            bills.values.removeAll { it.phone == phone }
            dayIds.keys.removeAll { it.startsWith("$phone|") }
            null
        },
        "user/mobile" to { c ->
            val mobile = checkPhone(c.json.str("mobile"))
            useCode(mobile, c.json.str("verifyCode"))
            c.me.secureMobile = mobile
            null
        },
        "feedback" to { c ->
            val content = c.json.str("content")?.takeIf { it.isNotBlank() } ?: bad("反馈内容不能为空")
            c.me.feedback += content
            "反馈成功"
        },
        "privacy/save" to { c ->
            val p = c.json.str("privacyPassword") ?: ""
            if (!Regex("\\d{4}").matches(p)) bad("密码必须为4位数字")
            if (p != c.json.str("confirmPrivacyPassword")) bad("两次输入密码不一致")
            c.me.privacyPassword = p
            null
        },
        "privacy/off" to { c ->
            if (c.me.privacyPassword.isEmpty() || c.json.str("privacyPassword") != c.me.privacyPassword) bad("密码错误")
            c.me.privacyPassword = ""
            null
        },
        "privacy/reset" to { c ->
            if (c.me.secureMobile.isEmpty()) bad("请先设置安全手机")
            c.me.privacyPassword = ""
            println("Passcode reset notice sent to ${c.me.secureMobile}")
            null
        },
        "book/list" to { c -> c.me.books.map { mapOf("booksType" to it, "isshowDeleta" to false) } },
        "book/add" to { c ->
            val type = c.json.int("booksType") ?: bad("账本类型错误")
            if (type !in 1..6) bad("账本类型错误")
            if (type in c.me.books) bad("该账本已存在")
            c.me.books += type
            null
        },
        "book/delete" to { c ->
            val type = c.int("booksType") ?: bad("账本类型错误")
            if (type == 1) bad("标准账本不能删除")
            if (type !in 2..6) bad("账本类型错误")
            c.me.books.remove(type)
            bills.values.removeAll { it.phone == c.me.phone && it.booksType == type }
            null
        },
        "bill/create" to { c -> saveBill(c.me, c.json); null },
        "bill/update" to { c ->
            val id = c.json.str("id")?.toLongOrNull()
            if (id == null || bills[id]?.phone != c.me.phone) bad("账单不存在")
            saveBill(c.me, c.json, id)
            null
        },
        "bill/delete" to { c ->
            val id = c.long("id")
            if (bills[id]?.phone != c.me.phone) bad("账单不存在")
            bills.remove(id)
            null
        },
        "bill/deleteDaily" to { c ->
            val id = c.long("id")
            if (!bills.values.removeAll { it.phone == c.me.phone && it.dailyBillId == id }) bad("账单不存在")
            null
        },
        "bill/local" to { c ->
            val list = c.json.get("userAccountBooks")?.takeIf { it.isJsonArray }?.asJsonArray ?: bad("参数错误")
            list.forEach { saveBill(c.me, it.asJsonObject) }
            null
        },
        "bill/month" to { c ->
            val month = c.query["month"]?.let { runCatching { YearMonth.parse(it) }.getOrNull() } ?: bad("月份格式错误")
            val books = c.int("booksType") ?: 1
            val list = userBills(c.me).filter { it.booksType == books && YearMonth.from(it.date) == month }
            mapOf(
                "totalIncomeAmount" to sum(list, 1).money(), "totalExpenditureAmount" to sum(list, 2).money(),
                "dailyBillDetailList" to list.groupBy { it.date }.toSortedMap(reverseOrder()).map { (date, day) ->
                    mapOf(
                        "id" to day.first().dailyBillId, "billDate" to date.toString(),
                        "weekFlag" to weekdays[date.dayOfWeek.value - 1],
                        "incomeAmount" to sum(day, 1).money(), "expenditureAmount" to sum(day, 2).money(),
                        "userAccountBooks" to day.sortedByDescending { it.id }.map(::billJson),
                    )
                },
            )
        },
        "bill/year" to { c ->
            val year = c.int("year") ?: bad("参数错误")
            val books = c.int("booksType") ?: 1
            val list = userBills(c.me).filter { it.booksType == books && it.date.year == year }
            mapOf(
                "totalIncomeAmount" to sum(list, 1).money(), "totalExpenditureAmount" to sum(list, 2).money(),
                "totalBalance" to (sum(list, 1) - sum(list, 2)).money(),
                "yearBillList" to list.groupBy { it.date.monthValue }.toSortedMap(reverseOrder()).map { (m, ms) ->
                    mapOf("month" to "${m}月", "incomeAmount" to sum(ms, 1).money(),
                        "expenditureAmount" to sum(ms, 2).money(), "balance" to (sum(ms, 1) - sum(ms, 2)).money())
                },
            )
        },
        "bill/list" to { c -> rangeBills(c).sortedWith(compareBy({ it.date }, { it.id })).map(::itemJson) },
        "bill/page" to { c ->
            val page = c.int("pageNum") ?: 1
            val size = c.int("pageSize") ?: 10
            if (page < 1 || size < 1) bad("参数错误")
            val sorted = if (c.query["sortField"] == "bill_amount")
                rangeBills(c).sortedWith(compareByDescending<Bill> { it.amount }.thenByDescending { it.date }.thenByDescending { it.id })
            else rangeBills(c).sortedWith(compareByDescending<Bill> { it.date }.thenByDescending { it.id })
            mapOf("records" to sorted.drop((page - 1) * size).take(size).map(::itemJson))
        },
        "statistics" to ::statistics,
    )
}
