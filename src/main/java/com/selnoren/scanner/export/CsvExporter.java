package com.selnoren.scanner.export;

import android.content.res.Resources;
import android.text.TextUtils;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.EmailData;
import com.selnoren.scanner.db.accessor.ImData;
import com.selnoren.scanner.db.accessor.NoteData;
import com.selnoren.scanner.db.accessor.NotepadData;
import com.selnoren.scanner.db.accessor.OrganizationData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.db.accessor.PostalAddressData;
import com.selnoren.scanner.db.accessor.WebsiteData;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.L;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Writes contacts to one CSV file, one row each. The header row is written just before the first
 * contact.
 */
public class CsvExporter {
    private boolean firstRow = true;
    
    private Resources resources = App.getInstance().getResources();
    
    private NotepadData notepad;
    private ArrayList<PhoneData> phones;                       // 电话
    private ArrayList<OrganizationData> organizations;         // 工作信息
    private ArrayList<PostalAddressData> postals;              
    private ArrayList<EmailData> emails;                       
    private ArrayList<ImData> ims;
    private ArrayList<NoteData> notes;                         // 备注信息
    private ArrayList<WebsiteData> websites; 
    
    private String[] phoneTypes; 
    private String[] emailTypes; 
    private String[] addressTypes; 
    private String[] orgTypes;
    private String[] imTypes;
    private String[] webTypes;
    
    //文件操作
    private FileOutputStream fileStream;
    private OutputStreamWriter writer;
    private BufferedWriter bufferedWriter;
    private String filePath;
    
    public CsvExporter() {
        loadTypeLabels();
        // The file name is the current time to the second, so two helpers created in the same
        // second open the same file, and the second one truncates it.
        String timestamp = (new SimpleDateFormat("yyyy-MM-dd HH-mm-ss")).format(new Date());

        File file = new File(StoragePaths.excelDir + timestamp+".csv");
        file.getParentFile().mkdirs();
        try {
            fileStream = new FileOutputStream(file);
            // Text is encoded as GBK, not UTF-8.
            writer =new OutputStreamWriter(fileStream,"GBK");
            bufferedWriter = new BufferedWriter(writer);
            filePath = file.getAbsolutePath();
        } catch (IOException e) {
            String errorMsg = " "+e.getLocalizedMessage();
            L.e("CSVHelper", errorMsg);
            // A null path marks a failed open. export then writes nothing and getFilePath returns
            // null.
            filePath = null;
        }
    }
    
    /**
     * 合并每一行内容。
     * @param labels 标签数组
     * @param types 类型数组
     * @param fields 单元数组
     * @return 合并后的最终数据
     */
    private String[] mergeColumn(String[] labels, String[] types, String[] fields){
        String[] str = new String[types.length];
        for (int i = 0; i < labels.length; i++) {
            if (fields[i] == null) fields[i] = "";
            if (labels[i] == null) labels[i] = "";
            boolean flags = false;                       // 是否找到
            for (int j = 0; j < types.length; j++) {
                if (types[j].equals(labels[i])) {        // 找到合并项
                    // The separator is added only when the cell already has text; a null cell is
                    // then turned into "" before appending.
                    if(!TextUtils.isEmpty(str[j])){
                        str[j] += ";\n";
                    }
                    if(str[j] == null) str[j] = "";
                    str[j] += fields[i] ;
                    flags = true;
                    break;
                }
            }
            if (!flags){                                 // 没有相应的项，合并到其他
                // A cell that is null or empty starts again as "" before the field is appended.
                if (!TextUtils.isEmpty(str[types.length-1])) {
                    str[types.length-1] += ";\n";
                } else {
                    str[types.length-1] = "";
                }
                str[types.length-1] += fields[i]; 
            }
        }
        return str;
    }
    
    /**
     * 导出列名
     */
    private void writeHeader(){
        // Column order here must match the order in which writeContact appends cells.
        CsvRow header = new CsvRow(this);
        header.appendField(resources.getString(R.string.name))
                .appendFields(orgTypes)
                .appendField(resources.getString(R.string.position))
                .appendFields(phoneTypes)
                .appendFields(emailTypes)
                .appendFields(addressTypes)
                .appendField(resources.getString(R.string.postcode))
                .appendFields(imTypes)
                .appendFields(webTypes)
                .appendField(resources.getString(R.string.remark))
                .appendField(resources.getString(R.string.detail_indicator_note));
        try {
            bufferedWriter.write(header.toString());
            bufferedWriter.newLine();
            bufferedWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
            filePath = null;
        }
    }
    
    private void writeContact(Contact contact) {
        CsvRow row = new CsvRow(this);
        
        if (contact.getName() != null && !TextUtils.isEmpty(contact.getName().getDisplayName())) {
            row.appendField(contact.getName().getDisplayName());
        } else {
            row.appendField(resources.getString(R.string.no_name));
        }
        
        // 公司信息
        if (!ArrayUtils.isEmpty(organizations)) {
            String[] orgTypeLabels = new String[organizations.size()];
            String[] companies = new String[organizations.size()];
            String[] positions = new String[organizations.size()];             //职位
            for (int i = 0; i < organizations.size(); i++) {
                orgTypeLabels[i] = organizations.get(i).getLabel();
                companies[i] = organizations.get(i).getCompany();
                positions[i] = organizations.get(i).getTitle();
            }
            
            // Companies are split by label, but all job titles share the single position column.
            String[] data = mergeColumn(orgTypeLabels, orgTypes, companies);
            row.appendFields(data);
            
            String positionData = "";
            for (String position : positions) {
                if (!TextUtils.isEmpty(position)) {
                    if (!TextUtils.isEmpty(positionData)) {
                        positionData += ";\n";
                    }
                    positionData += position;
                }
            }

            row.appendField(positionData);
        } else {
            // Adds one blank cell per organisation type plus one for the position column.
            for (int i = 0; i < orgTypes.length + 1; i++)
                row.appendField("");
        }
        
        // 电话号码
        if (!ArrayUtils.isEmpty(phones)) {
            String[] labels = new String[phones.size()];
            String[] numbers = new String[phones.size()];
            for (int i = 0; i < phones.size(); i++) {
                labels[i] = phones.get(i).getLabel();
                numbers[i] = phones.get(i).getNumber();
                String location = phones.get(i).getProvince();
                if (!TextUtils.isEmpty(location)) {
                    // The province is appended in parentheses: number "123" and location "Town"
                    // give "123( Town )".
                    numbers[i] += "( " + location +" )";
                }
            }
            
            String[] datas = mergeColumn(labels, phoneTypes, numbers);
            row.appendFields(datas);
        } else {
            for (int i = 0; i < phoneTypes.length; i++)
                row.appendField("");
        }
        
        // Email
        if (!ArrayUtils.isEmpty(emails)) {
            String[] labels = new String[emails.size()];
            String[] addresses = new String[emails.size()];
            for (int i = 0; i < emails.size(); i++) {
                labels[i] = emails.get(i).getLabel();
                addresses[i] = emails.get(i).getAddress();
            }
            
            String[] datas = mergeColumn(labels, emailTypes, addresses);
            row.appendFields(datas);
        } else {
            for (int i = 0; i < emailTypes.length; i++)
                row.appendField("");
        }
        
        // 地址
        if (!ArrayUtils.isEmpty(postals)) {
            String[] addressTypeLabels = new String[postals.size()];
            String[] postalCodes = new String[postals.size()];
            String[] addrs = new String[postals.size()];
            for (int i = 0; i < postals.size(); i++) {
                addressTypeLabels[i] = postals.get(i).getLabel();
                addrs[i] = postals.get(i).getFomattedAddress();
                postalCodes[i] = postals.get(i).getPostcode();
            }

            // Only the formatted address is merged by label; postcodes all go to the single
            // postcode column.
            String[] datas = mergeColumn(addressTypeLabels, addressTypes, addrs);
            row.appendFields(datas);

            String code = "";
            for (String postalCode: postalCodes) {
                if (!TextUtils.isEmpty(postalCode)) {
                    if (!TextUtils.isEmpty(code)) {
                        code += ";\n";
                    }
                    code += postalCode;
                }
            }

            row.appendField(code);
        } else {
            // The extra cell is the postcode column.
            for (int i = 0; i < addressTypes.length + 1; i++)
                row.appendField("");
        }
        
        // Im
        if (!ArrayUtils.isEmpty(ims)) {
            String[] labels = new String[ims.size()];
            String[] users = new String[ims.size()];
            for (int i = 0; i < ims.size(); i++) {
                labels[i] = ims.get(i).getLabel();
                users[i] = ims.get(i).getCustomProtocal();
            }
            
            String[] datas = mergeColumn(labels, imTypes, users);
            row.appendFields(datas);
        } else {
            for (int i = 0; i < imTypes.length; i++)
                row.appendField("");
        }
        
        // website
        if (!ArrayUtils.isEmpty(websites)) {
            String[] labels = new String[websites.size()];
            String[] urls = new String[websites.size()];
            for (int i = 0; i < websites.size(); i++) {
                labels[i] = websites.get(i).getLabel();
                urls[i] = websites.get(i).getUrl();
            }
            
            String[] datas = mergeColumn(labels, webTypes, urls);
            row.appendFields(datas);
        } else {
            for (int i = 0; i < webTypes.length; i++)
                row.appendField("");
        }
        
        // Note
        if (!ArrayUtils.isEmpty(notes)) {
            String data = "";
            for (NoteData note : notes) {
                if (!TextUtils.isEmpty(data)) {
                    data += ";\n";
                }
                data += note.getNote();
            }
            row.appendField(data);
        } else {
            row.appendField("");
        }
        
        // 备忘录
        if(notepad != null) {
            row.appendField(notepad.getNotepad());
        } else {
            row.appendField("");
        }
        
        try {
            bufferedWriter.write(row.toString());
            bufferedWriter.newLine();
            // Each row is flushed, so rows written so far reach the file.
            bufferedWriter.flush();
        } catch (IOException e) {
            // A failed write is printed and clears the path, so later exports write nothing and
            // getFilePath returns null.
            e.printStackTrace();
            filePath = null;
        }
    }
    
    private void loadTypeLabels() {
        phoneTypes = resources.getStringArray(R.array.type_phone);
        emailTypes = resources.getStringArray(R.array.type_email);
        addressTypes = resources.getStringArray(R.array.type_address);
        orgTypes = resources.getStringArray(R.array.type_organization);
        imTypes = resources.getStringArray(R.array.type_im);
        // Web columns are fixed to web and other. Other is last, so any unmatched label lands
        // there.
        webTypes = new String[]{resources.getString(R.string.web), resources.getString(R.string.other)};
    }
    
    public String getFilePath() {
        return filePath;
    }

    /**
     * Closes the file, once the last contact is exported.
     */
    public void close() {
        try {
            if (bufferedWriter != null) bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public void export(Contact contact) {
        // Does nothing when the file could not be opened or contact is null.
        if(filePath == null || contact == null) return;
        
        // Per-contact lists are kept in fields because writeContact reads them from there.
        phones = contact.getPhones();
        organizations = contact.getOrganizations();
        postals = contact.getStructuredPostals();
        emails = contact.getEmails();
        ims = contact.getIms();
        notes = contact.getNote();
        websites = contact.getWebsites();
        notepad = contact.getNotepad();
        
        // The header goes out once per file, with the first contact. A helper that never exports a
        // contact leaves the file empty.
        if (firstRow) {
            writeHeader();
            firstRow = false;
        }
        if (filePath == null) return;
        
        writeContact(contact);
    }
}
