/*
 * Covers the SMS code, password and forget-password login forms against the stub server. Success
 * paths read the code the server issued, submit it and wait for the page to finish. They then
 * compare Constant and the stored user with the server's account. Refusal paths check each form's
 * local validation toasts and that nothing reached the server or logged in.
 */
package com.ixrolio.comic

import android.os.Looper
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.mvvm.view.activity.LoginForgetPasswordActivity
import com.ixrolio.comic.mvvm.view.activity.LoginPasswordActivity
import com.ixrolio.comic.mvvm.view.activity.LoginSmsActivity
import com.ixrolio.comic.mvvm.view.utils.UserUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 10-12: SMS code login, password login, forget password; and what each form refuses. */
class LoginJobsTest : AppTest() {
    /**
     * A getter, so each read gives the newest toast text.
     */
    private val toast get() = ShadowToast.getTextOfLatestToast()
    private val phone = "13800000000"

    @Test
    fun smsCodeLoginStoresUserAndCloses() {
        val sms = launch(LoginSmsActivity::class.java)
        val b = sms.binding
        val newPhone = "13900000001"
        // A number with no account yet; a successful code login yields an account for it on the
        // server.
        b.etPhone.setText(newPhone)
        b.tvSendCode.performClick()
        // Waits for the server to have issued a code to this number before the countdown is
        // checked.
        waitUntil { server.lastCode(newPhone) != null }
        assertEquals("59S", b.tvSendCode.text.toString())
        // Advances the main looper by 61 seconds of fake time, which runs out the countdown that
        // showed 59S.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("重新发送", b.tvSendCode.text.toString())

        // Uses the code the server issued, so the login succeeds without guessing.
        b.etVerifyCode.setText(server.lastCode(newPhone))
        b.ivCheck.performClick()
        b.tvLogin.performClick()
        waitUntil { sms.isFinishing }
        assertEquals(server.account(newPhone).id, Constant.userId)
        assertEquals(newPhone, Constant.user?.mobile)
        assertEquals(newPhone, UserUtils.getUserInfo()?.mobile)
    }

    @Test
    fun smsFormRefusesWrongPhoneShortCodeAndUntickedAgreement() {
        val b = launch(LoginSmsActivity::class.java).binding
        // Ten digits, one short of a valid number, so the send button is refused.
        b.etPhone.setText("1380000000")
        b.tvSendCode.performClick()
        assertEquals("请输入正确的手机号", toast)
        b.etPhone.setText(phone)
        b.etVerifyCode.setText("1234")
        b.tvLogin.performClick()
        // The agreement check comes before the code's length check; ticking the box next lets the
        // short code be refused instead.
        assertEquals("需勾选同意协议和政策才能登陆呐", toast)
        b.ivCheck.performClick()
        b.etVerifyCode.setText("123")
        b.tvLogin.performClick()
        assertEquals("验证码格式错误", toast)
        idle()
        // No code was requested, since validation stopped every step before a send.
        assertNull(server.lastCode(phone))
        assertNull(Constant.user)
    }

    @Test
    fun passwordLoginShowsServerMessageThenLogsIn() {
        val login = launch(LoginPasswordActivity::class.java)
        val b = login.binding
        b.etPhone.setText(phone)
        b.etPwd.setText("654321")
        b.ivCheck.performClick()
        b.tvLogin.performClick()
        // The server's refusal message is shown as a toast, and the page stays open.
        waitUntil { toast == "手机号或密码错误" }
        assertFalse(login.isFinishing)
        b.etPwd.setText("123456")
        b.tvLogin.performClick()
        waitUntil { login.isFinishing }
        assertEquals(server.account(phone).username, Constant.user?.username)
        assertEquals(Constant.token, UserUtils.getUserInfo()?.access_token)
    }

    @Test
    fun passwordFormRefusesWrongPhoneShortPasswordEmptyPhoneAndUntickedAgreement() {
        val login = launch(LoginPasswordActivity::class.java)
        val b = login.binding
        b.etPhone.setText(phone)
        b.etPwd.setText("123456")
        b.tvLogin.performClick()
        assertEquals("需勾选同意协议和政策才能登陆呦", toast)
        b.ivCheck.performClick()
        // Eleven digits but starting with 2, so the number is still refused.
        b.etPhone.setText("23800000000")
        b.tvLogin.performClick()
        assertEquals("请输入正确的手机号", toast)
        b.etPhone.setText(phone)
        // Five characters are too short for the password.
        b.etPwd.setText("12345")
        b.tvLogin.performClick()
        assertEquals("密码格式错误", toast)
        b.etPhone.setText("")
        b.tvForget.performClick()
        // Forget-password needs the phone, so the tap only toasts and starts no page.
        assertEquals("请输入手机号", toast)
        idle()
        assertNull(shadowOf(login).nextStartedActivity)
        assertNull(Constant.user)
    }

    @Test
    fun forgetPasswordResetsOnServerThenPasswordLoginWorks() {
        val login = launch(LoginPasswordActivity::class.java)
        login.binding.etPhone.setText(phone)
        login.binding.tvForget.performClick()
        // The phone typed on the login page is carried to the forget-password page.
        val forget = next(login, LoginForgetPasswordActivity::class.java)
        val b = forget.binding
        assertEquals(phone, b.tvPhoneNumber.text.toString())
        b.tvSendCode.performClick()
        // The server's reply is awaited before reading the code it issued.
        waitUntil { toast == "验证码已发送" }
        b.etVerifyCode.setText(server.lastCode(phone))
        b.etPwd.setText("abc12345")
        b.ivCheck.performClick()
        b.tvFinish.performClick()
        waitUntil { forget.isFinishing }
        // The server now holds the new password, which the login below uses.
        assertEquals("abc12345", server.account(phone).password)

        login.binding.etPwd.setText("abc12345")
        login.binding.ivCheck.performClick()
        login.binding.tvLogin.performClick()
        waitUntil { login.isFinishing }
        assertEquals(phone, Constant.user?.mobile)
    }

    @Test
    fun forgetFormRefusesShortPasswordUntickedAgreementAndWrongCode() {
        val login = launch(LoginPasswordActivity::class.java)
        login.binding.etPhone.setText(phone)
        login.binding.tvForget.performClick()
        val b = next(login, LoginForgetPasswordActivity::class.java).binding
        b.etVerifyCode.setText("0000")
        b.etPwd.setText("abcdef")
        b.tvFinish.performClick()
        assertEquals("需勾选同意协议和政策才能登陆呦", toast)
        b.ivCheck.performClick()
        b.etPwd.setText("abcde")
        b.tvFinish.performClick()
        // The password must be 6 to 16 digits or letters; "abcde" has five.
        assertEquals("密码为6到16位数字或英文", toast)
        b.etPwd.setText("abcdef") // with a code never sent: the server's message
        b.tvFinish.performClick()
        waitUntil { toast == "验证码错误" }
        // The account keeps its original password, the one AppTest.login sends by default.
        assertEquals("123456", server.account(phone).password)
    }
}
