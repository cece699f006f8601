package tw.com.calbetro.team.framework.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class LCEmailSender {
	/* SMTP 或 SMTP/S 的主機名稱 或IP位址 */
	private String sendMailServer;

	/* 寄信人的登入用戶名 */
	private String loginAccount;

	/* 寄信人的登入密碼 */
	private String loginPassword;

	/* 發送者EMail位址 */
	private String fromAddress;

	/* 發送者別名 */
	private String fromAlias;

	/* 收信者之Address 陣列 */
	private InternetAddress[] address = null;
	
	private String encode = "UTF-8";
	
	/*
	 * Constructor <BR> (初始化EMail通信元件) <BR> <BR>
	 */

	public LCEmailSender(String fromAddress, String fromAlias, String sendMailServer, String loginAccount, String loginPassword) {
		super();
		this.fromAddress = fromAddress;
		this.fromAlias = fromAlias;
		this.sendMailServer = sendMailServer;
		this.loginAccount = loginAccount;
		this.loginPassword = loginPassword;

	}	
	
	public void setEncode(String encode) {
		this.encode = encode;
	}

	public static void main(String[] args) {
		LCEmailSender emailSender = new LCEmailSender( "sender@mail.example","DemoSender", "smtp.mail.example", "sender@mail.example",  "<password>" );
		emailSender.sendTextMail("recipient@mail.example", "messageTitle繁體中文 简体中文2", "messageBody繁體中文 简体中文2" );
	}
	/**
	 * 送出Text格式的E-mail <BR>
	 * <I>參數說明:</I><BR>
	 * 
	 * @param toAddress
	 *            由寄Address陣列組成,格式為[@] 的email address
	 * 
	 * @param subject
	 *            該封郵件的標題
	 * 
	 * @param message
	 *            該封郵件的內容
	 * @return 回應該封信寄至SMTP主機之狀態成功與否
	 * 
	 */
	public boolean sendTextMail(String toAddress, String subject,
			String message) throws LCSystemUtilityException {

		/* 定義狀態旗標 */
		boolean success = false;

		// System.getProperties() returns the JVM-wide Properties object, so each put below changes
		// mail settings for every other user of system properties in this process, not just this
		// send.
		try {

			/* 取得Java通信資源基本環境 */
			Properties props = System.getProperties();

			/* 指定SMTP或SMTP/S主機位址 */
			props.put("mail.smtp.host", sendMailServer);
			props.put("mail.smtp.auth", "true");// smtp uses authentication
			// With sendpartial set, the server may accept some recipients and reject others; the
			// rejected ones surface as a SendFailedException after the valid ones were already
			// sent to.
			props.put("mail.smtp.sendpartial", "true");// If set to true use
			// SMTPSendFailedExcep
			// because one or more
			// of the recipient
			// addresses is invalid
			props.put("mail.smtp.starttls.enable", "true");
			// Timeouts are in milliseconds: 10000 is ten seconds to connect and 20000 is twenty
			// seconds per socket read.
			props.put("mail.smtp.connectiontimeout", "10000");
			props.put("mail.smtp.timeout", "20000");
			Authenticator smtpAuthenticator = new SMTPAuthenticator();

			// Session.getInstance builds a new session each call, so the authenticator and
			// properties given here apply to this send only; the other send methods use the shared
			// default session instead.
			Session mailSession = Session.getInstance(props, smtpAuthenticator);

			/* 若mailSession.setDebug(true)則可用來記錄寄信過程的log資訊 */
			mailSession.setDebug(true);

			/* 根據通信元件資源環境-建立信件MimeMessage實體物件 */
			MimeMessage msg = new MimeMessage(mailSession);
			// If the alias cannot be encoded, the sender falls back to the bare address so the
			// mail still goes out without a display name.
			try {
				msg.setFrom(new InternetAddress(fromAddress, fromAlias));
			} catch (java.io.UnsupportedEncodingException e) {
				msg.setFrom(new InternetAddress(fromAddress));
			}
			// Parsing with strict set to false accepts a comma-separated list, so one string can
			// name several recipients; the parsed array is kept in a field and reused by
			// sendMessage below.
			address = InternetAddress.parse(toAddress, false);
			/* 設定MIMEMessage收信者的顯示型態為TO -- > 收件者 */
			/* 如改為CC則為副本 ; BCC則為密件副本 */
			msg.setRecipients(Message.RecipientType.TO, address);

			/* 設定信件標題 */
			msg.setSubject(subject,encode);

			/* 指定郵件送出的時間 */
			msg.setSentDate(new java.util.Date());

			/* 設定郵件的內容 */
			msg.setText(message,encode);

			/* 依目前內容更新郵件標頭 */
			msg.saveChanges();

			/* 透過MailSession已儲存的SMTP設定環境連接SMTP主機 */
			Transport transport = mailSession.getTransport("smtp");

			/* 由帳號密碼(若有)+host地址連接SMTP主機 */
			transport.connect(sendMailServer, loginAccount, loginPassword);

			/* 透過SMTP物件向外寄信 */
			transport.sendMessage(msg, address);

			/* 關閉連接 */
			transport.close();

			/* 指出該封郵件寄送狀態為成功 */
			success = true;

		} catch (SendFailedException ex) {

			/* 指出該封郵件寄送狀態為失敗 */
			success = false;

			// Any failure is rethrown, so in practice this method returns true or throws and never
			// returns false.
			throw new LCSystemUtilityException(this, "送出Text格式的E-mail發生問題",
			"", ex);

		} catch (MessagingException ex) {

			/* 指出該封郵件寄送狀態為失敗 */
			success = false;
			throw new LCSystemUtilityException(this, "送出Text格式的E-mail發生問題",
			"", ex);

		}

		// Reached only after sendMessage succeeded, so the value here is always true.
		return success;
	}

	/**
	 * 送出帶有附檔(或圖片)型態的E-Mail(<U><font color="ffff33">Text</font></U>格式) <BR>
	 * <BR>
	 * <I>參數說明:</I><BR>
	 * 
	 * @param toAddress
	 *            收件者的email address
	 * 
	 * @param subject
	 *            該封e-mail的標題
	 * 
	 * @param message
	 *            該封e-mail的內容
	 * 
	 * @param attachFile
	 *            附檔內容byte array
	 * 
	 * @param fileName
	 *            附檔名(含附檔名)(例sheet1.xls),可含asc碼資料
	 * 
	 * @return 回應該封信寄至SMTP主機之狀態成功與否
	 * 
	 * @throws LCSystemUtilityException :
	 *             寄送郵件發生問題時丟出
	 * 
	 */
	public boolean sendTextMail(String toAddress, String subject,
			String message, byte[] attachFile, String fileName)
	throws LCSystemUtilityException, IOException {
		// Initialize variable
		boolean success = false;

		// Session.getDefaultInstance returns the process-wide session created by the first caller,
		// so later changes to props or to the server field may not take effect here.
		try {
			// Get system properties
			Properties props = System.getProperties();

			// Setup mail server
			props.put("mail.smtp.host", sendMailServer);
			props.put("mail.smtp.auth", "true");// smtp uses authentication
			props.put("mail.smtp.sendpartial", "true");// If set to true use
			// SMTPSendFailedExcep
			// because one or more
			// of the recipient
			// addresses is invalid

			// Get session
			Session mailSession = Session.getDefaultInstance(props);

			mailSession.setDebug(false);

			// Create a new message
			MimeMessage msg = new MimeMessage(mailSession);

			// Set the FROM and TO fields

			try {
				// Here the alias is encoded with the configured charset, unlike the first
				// sendTextMail, which uses the platform default for it.
				msg.setFrom(new InternetAddress(fromAddress, fromAlias,encode));
			} catch (java.io.UnsupportedEncodingException e) {
				msg.setFrom(new InternetAddress(fromAddress));
			}

			address = InternetAddress.parse(toAddress, false);

			msg.setRecipients(Message.RecipientType.TO, address);

			// Set the subject
			msg.setSubject(subject,encode);

			// Set the date sent
			msg.setSentDate(new java.util.Date());

			// The "related" subtype groups the text part and the attachment as parts of one
			// document, unlike the plain multipart used for HTML with an attachment.
			Multipart multipart = new MimeMultipart("related");

			BodyPart messageBodyPart = new MimeBodyPart();

			messageBodyPart.setContent(message, "text/plain;charset="+encode);
			multipart.addBodyPart(messageBodyPart);
			BodyPart attachFilePart = new MimeBodyPart();

			// The temp name is the nanoTime prefix plus the last path segment of fileName, e.g.
			// 123456789 + "sheet1.xls" gives "123456789sheet1.xls".
			String tmpFileName = tempFileName(fileName);
			String tmpFileNameWithPath=System.getProperty("jboss.home.dir")+'/'+tmpFileName;
			// 無jboss.home.dir時改寫入系統暫存目錄

			if(System.getProperty("jboss.home.dir")==null){
				tmpFileNameWithPath=System.getProperty("java.io.tmpdir")+'/'+tmpFileName;
			}
			// The attachment is written to disk because FileDataSource reads from a file; the
			// bytes must be written before the data handler is created.
			File tmpFile = new File(tmpFileNameWithPath);

			FileOutputStream fo = new FileOutputStream(tmpFile);
			fo.write(attachFile);
			fo.close();

			FileDataSource source = new FileDataSource(tmpFile);

			attachFilePart.setDataHandler(new DataHandler(source));
			
			// 檔名以Base64("B")編碼,避免非ASCII檔名出現亂碼
			String encodFilename = javax.mail.internet.MimeUtility.encodeText(fileName,encode,"B");

			attachFilePart.setFileName(encodFilename);

			multipart.addBodyPart(attachFilePart);
			msg.setContent(multipart);

			// Send the message
			msg.saveChanges();

			Transport transport = mailSession.getTransport("smtp");
			transport.connect(sendMailServer, loginAccount, loginPassword);
			transport.sendMessage(msg, address);
			transport.close();
			// The temp file is deleted only on the success path; if any step above throws, it
			// stays in the directory.
			tmpFile.delete();
			success = true;

		} catch (MessagingException mex) {
			success = false;

			// Unlike the plain text method, the message text goes in the third constructor
			// argument and the second is null.
			throw new LCSystemUtilityException(this, null,
			"送出Text格式的E-mail發生問題", mex);

		}

		return success;
	}

	/**
	 * 送出HTML格式的E-mail <BR>
	 * <BR>
	 * <I>參數說明:</I><BR>
	 * 
	 * @param toAddress
	 *            收件者的email address
	 * 
	 * @param subject
	 *            該封e-mail的標題
	 * 
	 * @param message
	 *            該封e-mail的內容
	 * 
	 * @return 回應該封信寄至SMTP主機之狀態成功與否
	 * 
	 * @throws LCSystemUtilityException :
	 *             寄送郵件發生問題時丟出
	 */
	public boolean sendHtmlMail(String toAddress, String subject,
			String message) throws LCSystemUtilityException {
		// Initialize variable
		boolean success = false;

		// Same session and property handling as the attachment text method: the shared default
		// session and JVM-wide properties.
		try {
			// Get system properties
			Properties props = System.getProperties();

			// Setup mail server
			props.put("mail.smtp.host", sendMailServer);
			props.put("mail.smtp.auth", "true");// smtp uses authentication
			props.put("mail.smtp.sendpartial", "true");// If set to true use
			// SMTPSendFailedExcep
			// because one or more
			// of the recipient
			// addresses is invalid

			// Get session
			Session mailSession = Session.getDefaultInstance(props);

			mailSession.setDebug(false);

			// Create a new message
			MimeMessage msg = new MimeMessage(mailSession);

			// Set the FROM and TO fields

			try {
				msg.setFrom(new InternetAddress(fromAddress, fromAlias,encode));
			} catch (java.io.UnsupportedEncodingException e) {
				msg.setFrom(new InternetAddress(fromAddress));
			}

			/**
			 * 加入多位收件者功能,最後付加字串 false 表示不需再檢核Address格式是否正確;若需要檢查則呼叫時付加字串
			 * true
			 */
			address = InternetAddress.parse(toAddress, false);

			msg.setRecipients(Message.RecipientType.TO, address);

			// Set the subject
			msg.setSubject(subject,encode);

			// Set the date sent
			msg.setSentDate(new java.util.Date());

			/* 設定郵件內容為以Html語法撰寫的格式 */
			msg.setContent(message, "text/html;charset="+encode);

			// Send the message
			msg.saveChanges();
			
			Transport transport = mailSession.getTransport("smtp");
			transport.connect(sendMailServer, loginAccount, loginPassword);
			transport.sendMessage(msg, address);
			transport.close();
			success = true;

		} catch (MessagingException mex) {
			success = false;
			throw new LCSystemUtilityException(this, null,
			"送出HTML格式的E-mail發生問題", mex);
		}

		return success;
	}

	/**
	 * 送出帶有附檔(或圖片)型態的E-Mail(<U><font color="ffff33">HTML</font></U>格式) <BR>
	 * <BR>
	 * <I>參數說明:</I><BR>
	 * 
	 * @param toAddress
	 *            收件者的email address,格式需要為XXXX@XXXX
	 * 
	 * @param subject
	 *            該封e-mail的標題
	 * 
	 * @param message
	 *            該封e-mail的內容
	 * 
	 * @param attachFile
	 *            附檔內容byte array
	 * 
	 * @param fileName
	 *            附檔名(含副檔名)(例sheet1.xls)
	 * 
	 * @return 回應該封信寄至SMTP主機之狀態成功與否
	 * 
	 * @throws LCSystemUtilityException :
	 *             寄送郵件發生問題時丟出
	 * 
	 */
	public boolean sendHtmlMail(String toAddress, String subject,
			String message, byte[] attachFile, String fileName)
	throws LCSystemUtilityException, IOException {
		// Initialize variable
		boolean success = false;

		// Same flow as the text-with-attachment method, except the body is text/html and the
		// multipart uses the default mixed subtype.
		try {
			// Get system properties
			Properties props = System.getProperties();

			// Setup mail server
			props.put("mail.smtp.host", sendMailServer);
			props.put("mail.smtp.auth", "true");// smtp uses authentication
			props.put("mail.smtp.sendpartial", "true");// If set to true use
			// SMTPSendFailedExcep
			// because one or more
			// of the recipient
			// addresses is invalid

			// Get session
			Session mailSession = Session.getDefaultInstance(props);

			mailSession.setDebug(false);

			// Create a new message
			MimeMessage msg = new MimeMessage(mailSession);

			// Set the FROM and TO fields
			try {
				msg.setFrom(new InternetAddress(fromAddress, fromAlias,encode));
			} catch (java.io.UnsupportedEncodingException e) {
				msg.setFrom(new InternetAddress(fromAddress));
			}

				/**
				 * 加入多位收件者功能,最後付加字串 false 表示不需再檢核Address格式是否正確;若需要檢查則呼叫時付加字串
				 * true
				 */
				address = InternetAddress.parse(toAddress, false);

				msg.setRecipients(Message.RecipientType.TO, address);

			// Set the subject
			msg.setSubject(subject,encode);

			// Set the date sent
			msg.setSentDate(new java.util.Date());

			Multipart multipart = new MimeMultipart();
			BodyPart messageBodyPart = new MimeBodyPart();

			messageBodyPart.setContent(message, "text/html;charset="+encode);

			multipart.addBodyPart(messageBodyPart);

			BodyPart attachFilePart = new MimeBodyPart();


			String tmpFileName = tempFileName(fileName);
			String tmpFileNameWithPath=System.getProperty("jboss.home.dir")+'/'+tmpFileName;
			// 無jboss.home.dir時改寫入系統暫存目錄

			if(System.getProperty("jboss.home.dir")==null){
				tmpFileNameWithPath=System.getProperty("java.io.tmpdir")+'/'+tmpFileName;
			}
			File tmpFile = new File(tmpFileNameWithPath);

			FileOutputStream fo = new FileOutputStream(tmpFile);
			fo.write(attachFile);
			fo.close();

			FileDataSource source = new FileDataSource(tmpFile);

			attachFilePart.setDataHandler(new DataHandler(source));
			// 檔名以Base64("B")編碼,避免非ASCII檔名出現亂碼
			String encodFilename = javax.mail.internet.MimeUtility.encodeText(fileName,encode,"B");

			attachFilePart.setFileName(encodFilename);
			multipart.addBodyPart(attachFilePart);
			msg.setContent(multipart);

			// Send the message
			msg.saveChanges();

			Transport transport = mailSession.getTransport("smtp");
			transport.connect(sendMailServer, loginAccount, loginPassword);
			transport.sendMessage(msg, address);
			transport.close();

			// As in the text variant, the temp file is removed only when every earlier step
			// succeeded.
			tmpFile.delete();
			success = true;

		} catch (MessagingException mex) {
			success = false;
			throw new LCSystemUtilityException(this, null,
			"送出HTML格式的E-mail發生問題", mex);
		}

		return success;
	}

	/* 暫存檔名只取附檔名的最後一段,確保寫入位置在暫存目錄內 */
	private static String tempFileName(String fileName) {
		// String.valueOf turns a null fileName into "null", and getName drops any directory part,
		// so the file always lands directly in the chosen directory.
		return "" + System.nanoTime() + new File(String.valueOf(fileName)).getName();
	}

	/**************************************************************************
	 * SMTPAuthenticator <BR>
	 * <BR>
	 **************************************************************************/
	class SMTPAuthenticator extends javax.mail.Authenticator {

		/**
		 * 覆寫原Authenticator類別位址認證方法要求格式 <BR>
		 * <BR>
		 * 
		 * @return 回傳寄信人的登入資訊(登入帳號及密碼)透過PasswordAuthentication節點物件
		 */
		protected PasswordAuthentication getPasswordAuthentication() {

			// Returns the same account and password that transport.connect receives; it is used
			// only by the session built in the first sendTextMail.
			return new PasswordAuthentication(loginAccount, loginPassword);

		} /* end of getPasswordAuthentication() */

	}/* end of SMTPAuthenticator Class */
}
