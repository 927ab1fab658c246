/*
 * Queries the transaction details of one account over a date range, page by page, and converts
 * each returned LIST1 record into a DetailInfo. pack and parse share paging state. pack reads the
 * current page, where "0" marks the first call. parse stores the bank's trace ID in the context's
 * running parameters, then either advances the page or flags the last one. The next pack sends
 * that trace ID back, so pack and parse must alternate for each page. Records that carry a KD_
 * marker in the counterparty journal number or in the remark get the rest of that value as their
 * matching flag.
 */
package kd.ebg.aqap.banks.cexim.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cexim.dc.services.login.LoginUtils;
import kd.ebg.aqap.banks.cexim.dc.util.CEXIMDCBankResponse;
import kd.ebg.aqap.banks.cexim.dc.util.CommonPacker;
import kd.ebg.aqap.banks.cexim.dc.util.CommonParser;
import kd.ebg.aqap.banks.cexim.dc.util.JDomExtUtils;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    /**
     * Page size sent in the header of every request. It is static, so all instances share one
     * value.
     */
    private static int size = 100;

    /**
     * Reports that this query supports paging, matching the page handling in pack and
     * setPageParam.
     */
    public boolean isSupportPage() {
        return true;
    }

    public String pack(BankDetailRequest bankDetailRequest) {
        LoginUtils.login();
        Element root = new Element("Transaction");
        String pageNo = this.getCurrentPage();
        // Page "0" means no page has been requested yet. It is moved to "1" so that the following
        // parse counts from the first page.
        boolean isStartPage = "0".equals(pageNo);
        if (isStartPage) {
            this.setCurrentPage("1");
        }
        // On the first page the header gets page "1" and an empty trace ID. On later pages it gets
        // the current page and the STS_TRACE_ID that parse saved from the previous reply. The page
        // size 100 is sent as "100".
        Element header = CommonPacker.createSystemHead(this.getBizCode(), size + "", isStartPage ? "1" : pageNo, isStartPage ? "" : (String) EBContext.getContext().getRunningParams().get("STS_TRACE_ID"));
        root.addContent(header);
        Element body = JDomExtUtils.addChild(root, "Transaction_Body");
        Element request = CommonPacker.packInfoComEntity();
        body.addContent(request);
        // Exactly one LIST1 account group is sent, so the record count is fixed at "1".
        JDomExtUtils.addChildCDData(request, "Rvl_Rcrd_Num", "1");
        Element list1 = JDomExtUtils.addChild(request, "LIST1");
        list1.setAttribute("type", "G");
        JDomExtUtils.addChildCDData(list1, "AccNo", bankDetailRequest.getAcnt().getAccNo());
        JDomExtUtils.addChildCDData(request, "StDt", LocalDateUtil.formatDate(bankDetailRequest.getStartDate(), "yyyyMMdd"));//开始日期 yyyyMMdd
        JDomExtUtils.addChildCDData(request, "EdDt", LocalDateUtil.formatDate(bankDetailRequest.getEndDate(), "yyyyMMdd"));//结束日期 yyyyMMdd
        JDomExtUtils.addChildCDData(request, "CcyCd", bankDetailRequest.getBankCurrency());//币种
        return JDomExtUtils.root2String(root, RequestContextUtils.getCharset());
    }

    public EBBankDetailResponse parse(BankDetailRequest request, String rspStr) {
        CEXIMDCBankResponse bankResponse = CommonParser.getFrontResponse(rspStr);
        if (!bankResponse.isSuccess()) {
            // A front envelope failure aborts the query, with the code and message concatenated
            // into the localized text.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("金蝶前置机返回异常。%s", "DetailImpl_0", "ebg-aqap-banks-cexim-dc"), bankResponse.getResponseCode() + bankResponse.getResponseMessage()));
        } else {
            rspStr = bankResponse.getBankMsg();
            CEXIMDCBankResponse bankResp = CommonParser.getBankPreResponse(rspStr);
            if (!bankResp.isSuccess()) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询明细银行返回失败。%s", "DetailImpl_1", "ebg-aqap-banks-cexim-dc"), bankResp.getResponseCode() + bankResp.getResponseMessage()));
            } else {
                // The trace ID and page count are stored before the body is read, so paging still
                // advances when a page holds no records.
                EBContext.getContext().getRunningParams().put("STS_TRACE_ID", bankResp.getStsTraceId());
                this.setPageParam(bankResp.getTotalPage());
                List<DetailInfo> result = new ArrayList<>(16);
                Element root = JDomExtUtils.string2Root(rspStr, EBContext.getContext().getCharsetName());
                Element body = JDomExtUtils.getChildElement(root, "Transaction_Body");
                Element response = JDomExtUtils.getChildElement(body, "response");
                String rcrdNum = JDomExtUtils.getChildText(response, "Rvl_Rcrd_Num");
                List<Element> detailList = response.getChildren("LIST1");
                // When Rvl_Rcrd_Num is "0" the loop is skipped and an empty detail list is
                // returned. Any other value, including a missing one, lets every LIST1 be read.
                if (!"0".equalsIgnoreCase(rcrdNum)) {
                    for (Element node : detailList) {
                        DetailInfo info = new DetailInfo();
                        String AccNo = JDomExtUtils.getChildText(node, "AccNo");
                        String txDt = JDomExtUtils.getChildText(node, "Txn_Dt");
                        String txTm = JDomExtUtils.getChildText(node, "Txn_Tm");
                        JDomExtUtils.getChildText(node, "Txn_Dtl_No");
                        JDomExtUtils.getChildText(node, "DbtCrDrcCd");
                        String dhamount = JDomExtUtils.getChildText(node, "DHAmt");
                        String cramount = JDomExtUtils.getChildText(node, "Cr_HpnAm");
                        String ExoStm_Py_Rmrk = JDomExtUtils.getChildText(node, "ExoStm_Py_Rmrk");
                        String Bnk_Only1_ID_ID = JDomExtUtils.getChildText(node, "Bnk_Only1_ID_ID");
                        String CstPty_Py_Jrnl_No = JDomExtUtils.getChildText(node, "CstPty_Py_Jrnl_No");
                        // A record for any account other than the requested one aborts the whole
                        // page with an exception; it is not skipped.
                        if (!request.getAcnt().getAccNo().equals(AccNo)) {
                            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("请求账号(%1$s)与返回账号(%2$s)不一致", "DetailImpl_2", "ebg-aqap-banks-cexim-dc"), request.getAcnt().getAccNo(), AccNo));
                        }

                        // A missing time falls back to the local clock's HHmmss at parse time, so
                        // such records carry the parse moment's time on their bank date.
                        if (StringUtils.isEmpty(txTm)) {
                            txTm = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
                        }

                        // Date and time are joined into one 14-character string; for example, a
                        // yyyyMMdd date followed by 153000 parses as 15:30:00. Both the date and
                        // the date-time are taken from this string, and a malformed value throws
                        // DateTimeParseException.
                        txTm = txDt + txTm;
                        info.setTransDate(LocalDate.parse(txTm, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                        info.setTransTime(LocalDateTime.parse(txTm, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                        // Debit and credit are set only when present, and a non-numeric value
                        // makes BigDecimal throw NumberFormatException.
                        if (!StringUtils.isEmpty(dhamount)) {
                            info.setDebitAmount(new BigDecimal(dhamount));
                        }

                        if (!StringUtils.isEmpty(cramount)) {
                            info.setCreditAmount(new BigDecimal(cramount));
                        }

                        // Account number and name come from the request header's account, not from
                        // the reply.
                        info.setAccNo(request.getHeader().getAcnt().getAccNo());
                        info.setAccName(request.getHeader().getAcnt().getAccName());
                        String currency = JDomExtUtils.getChildText(node, "CcyCd");
                        info.setCurrency(currency);
                        String orAccNo = JDomExtUtils.getChildText(node, "CntprtAcc");
                        info.setOppAccNo(orAccNo);
                        String orAccName = JDomExtUtils.getChildText(node, "Cntrprt_AccNm");
                        info.setOppAccName(orAccName);
                        JDomExtUtils.getChildText(node, "CCBS_TxnSrlNo");
                        String bankDetailSeqId;
                        // A counterparty journal number that starts with KD_ yields its remainder
                        // as both the KD flag and the pay detail sequence ID; KD_12345 gives
                        // 12345.
                        if (!StringUtils.isEmpty(CstPty_Py_Jrnl_No) && CstPty_Py_Jrnl_No.startsWith("KD_")) {
                            bankDetailSeqId = CstPty_Py_Jrnl_No.substring("KD_".length());
                            info.setKdFlag(bankDetailSeqId);
                            info.setPayBankDetailSeqID(bankDetailSeqId);
                        }

                        // This is checked after the journal number, so a KD_ remark overwrites any
                        // value taken from the journal number.
                        if (!StringUtils.isEmpty(ExoStm_Py_Rmrk) && ExoStm_Py_Rmrk.startsWith("KD_")) {
                            bankDetailSeqId = ExoStm_Py_Rmrk.substring("KD_".length());
                            info.setKdFlag(bankDetailSeqId);
                            info.setPayBankDetailSeqID(bankDetailSeqId);
                        }

                        JDomExtUtils.getChildText(node, "Smy_Cd");

                        String Smy = JDomExtUtils.getChildText(node, "Smy");
                        String cadbankNm = JDomExtUtils.getChildText(node, "CADBank_Nm");
                        if (!StringUtils.isEmpty(cadbankNm)) {
                            info.setOppBankName(cadbankNm);
                        }
                        String remark = JDomExtUtils.getChildText(node, "Rmrk");
                        // Rmrk takes precedence as the explanation, and Smy is used only when Rmrk
                        // is empty.
                        if (StringUtils.isEmpty(remark)) {
                            info.setExplanation(Smy);
                        } else {

                            info.setExplanation(remark);
                        }
                        String bal = JDomExtUtils.getChildText(node, "AcBa");
                        if (!StringUtils.isEmpty(bal)) {
                            // The balance is set only when AcBa is present, and a non-numeric
                            // value throws NumberFormatException.
                            info.setBalance(new BigDecimal(bal));
                        }
                        // The raw LIST1 element is also kept on the record as structured JSON,
                        // built through MatchRule.
                        String jsonStr = MatchRule.getInstance().getDetailJsonWithStructuredData(node);
                        info.setJsonMap(jsonStr);

                        // Bnk_Only1_ID_ID becomes each record's bank detail number.
                        info.setBankDetailNo(Bnk_Only1_ID_ID);
                        result.add(info);
                    }
                }

                EBBankDetailResponse detailResponse = new EBBankDetailResponse();
                detailResponse.setDetails(result);
                return detailResponse;
            }
        }
    }

    /**
     * Decides paging from the current page and the bank's total page count. With 3 total pages,
     * parsing page 1 moves to 2, page 2 moves to 3, and on page 3 the last-page flag is set
     * because 3 >= 3. If either string is not an integer, parseInt throws NumberFormatException.
     */
    private void setPageParam(String totalPageStr) {
        int currentPage = Integer.parseInt(this.getCurrentPage());
        int totalPage = Integer.parseInt(totalPageStr);
        if (currentPage >= totalPage) {
            this.setLastPage(true);
        } else {
            this.setCurrentPage(currentPage + 1);
        }

    }

    public String getDeveloper() {
        return "ht";
    }

    public String getBizCode() {
        // Business code passed to createSystemHead for every page request.
        return "P1CMSER65";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("查询活期账户明细", "DetailImpl_3", "ebg-aqap-banks-cexim-dc");
    }
}
