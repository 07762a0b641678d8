/*
 * Writes one contact to a new .vcf file under StoragePaths.vcfDir and returns its path, or null
 * for a null contact, a name clash at creation or any failure. The file name is getNamePY with
 * characters rejected by RegexUtil.isIllegalChar removed, falling back to a RegexUtil.formatDate
 * name when nothing is left. Phone, email, address, organization and IM labels become integer
 * codes through the private type methods, which compare them against string arrays loaded once in
 * the static block.
 */
package com.selnoren.scanner.export;

import android.content.res.Resources;
import android.text.TextUtils;

import a.a.a.a.a.a_2;
import a.a.a.a.a.e;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.EmailData;
import com.selnoren.scanner.db.accessor.ImData;
import com.selnoren.scanner.db.accessor.NoteData;
import com.selnoren.scanner.db.accessor.OrganizationData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.db.accessor.PostalAddressData;
import com.selnoren.scanner.db.accessor.WebsiteData;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.RegexUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class VcfExporter {
	
	/**
	 * Filled once at class load from the app's resources, so label matching is exact and uses the
	 * strings resolved at that time.
	 */
	private static String phoneTypes[], emailTypes[], addressTypes[], organizationTypes[], imTypes[];
	
	static {
		Resources resources = App.getInstance().getResources();
		phoneTypes = resources.getStringArray(R.array.type_phone);
		emailTypes = resources.getStringArray(R.array.type_email);
		addressTypes = resources.getStringArray(R.array.type_address);
		organizationTypes = resources.getStringArray(R.array.type_organization);
		imTypes = resources.getStringArray(R.array.type_im);
	}
	
	public static String exportContactToVcf(Contact contact){
		if(contact == null){
			return null;
		}

        // If the directory cannot be made, createNewFile below throws and the method returns null.
        File dir = new File(StoragePaths.vcfDir);
        if(!dir.exists()){
            dir.mkdirs();
        }

		String path = null;

        String fileName = contact.getNamePY();
        StringBuilder sb = new StringBuilder();

        // A character is kept only when isIllegalChar returns false; if every character is
        // dropped, fileName becomes empty and the timestamp branch runs.
        if(!TextUtils.isEmpty(fileName)){
            for(int i=0; i<fileName.length(); i++){
                char temp = fileName.charAt(i);
                if(!RegexUtil.isIllegalChar(temp)){
                    sb.append(temp);
                }
            }
            fileName = sb.toString();
        }

        // Timestamp names are regenerated until one is not on disk.
        if(TextUtils.isEmpty(fileName)){
            path = StoragePaths.vcfDir + RegexUtil.formatDate() + ".vcf";
            File vcfFile = new File(path);
            while(vcfFile.exists()){
                path = StoragePaths.vcfDir + RegexUtil.formatDate() + ".vcf";
                vcfFile = new File(path);
            }
        }else{
            // sb still holds the filtered name, so it is cleared and reused to build the path.
            // Example: with abc.vcf and abc1.vcf present, the loop tries abc1.vcf next and settles
            // on abc2.vcf.
            sb.delete(0,sb.length());
            sb.append(StoragePaths.vcfDir).append(fileName).append(".vcf");
            File vcfFile = new File(sb.toString());
            int i = 1;
            while(vcfFile.exists()){
                sb.delete(0,sb.length());
                sb.append(StoragePaths.vcfDir).append(fileName).append(i).append(".vcf");
                vcfFile = new File(sb.toString());
                i++;
            }
            path = sb.toString();
        }

		e creator = new e();
		a_2 aContact = new a_2();
		
		// The display name is copied only when a name object exists.
		if(contact.getName() != null){
			aContact.a_3 = contact.getName().getDisplayName();
		}
		
		if(contact.getPhones() != null){
			for(PhoneData phoneData : contact.getPhones()){
				aContact.a(phoneType(phoneData.getLabel()), phoneData.getNumber(), null, true);
			}
		}
		
		if(contact.getEmails() != null){
			for(EmailData emailData : contact.getEmails()){
				aContact.a(1, emailType(emailData.getLabel()), emailData.getAddress(), null, true);
			}
		}
		
		if(contact.getStructuredPostals() != null){
			for(PostalAddressData postalAddressData : contact.getStructuredPostals()){
				aContact.a(2, addressType(postalAddressData.getLabel()), 
						postalAddressData.getFomattedAddress(), null, true);
			}
		}
		
		if(contact.getOrganizations() != null){
			for(OrganizationData organizationDate : contact.getOrganizations()){
				aContact.b(organizationType(organizationDate.getLabel()), organizationDate.getCompany(), 
						organizationDate.getTitle(), true);
			}
		}
		
		if(contact.getNote() != null){
			for(NoteData noteData : contact.getNote()){
				aContact.b.add(noteData.getNote());
			}
		}
		
		if(contact.getIms() != null){
			for(ImData imData : contact.getIms()){
				// Besides the code from imType, the raw label is passed as well.
				aContact.a(3, imType(imData.getLabel()), imData.getCustomProtocal(), imData.getLabel(), true);
			}
		}
		
		if(contact.getWebsites() != null){
			for(WebsiteData websiteData : contact.getWebsites()){
				// Websites pass a fixed 0 regardless of any label.
				aContact.a(6, 0, websiteData.getUrl(), null, true);
			}
		}
		
		OutputStreamWriter writer = null;
		try {
			// Generating the text sits inside the try, so a failure there is also logged and
			// turned into null.
			String vcfString = creator.a(aContact, 2);
			File file = new File(path);
			// The file may appear between the exists loop and this call; createNewFile then
			// returns false and null is returned instead of overwriting.
			if(!file.createNewFile()){
                return null;
            }
			// The text is encoded as GBK and followed by one newline.
			writer = new OutputStreamWriter(new FileOutputStream(file),"GBK");
			writer.write(vcfString);
			writer.write("\n");
		} catch (Exception e) {
			L.e("vcf", e.getLocalizedMessage());
			return null;
		} finally{
			if(writer != null){
				try {
					writer.close();
				} catch (IOException e) {
					L.e("vcf", e.getLocalizedMessage());
				}
			}
		}
		
		return path;
	}
	
	/**
	 * A label equal to any of the first four organizationTypes entries gives 0, any other label
	 * gives 2 and null gives 3, so the array needs at least four entries.
	 */
	private static int organizationType(String label){
		if(label != null){
			if(label.equals(organizationTypes[0]) || label.equals(organizationTypes[1]) ||
					label.equals(organizationTypes[2]) || label.equals(organizationTypes[3])){
				return 0;
			}else{
				return 2;
			}
		}else{
			return 3;
		}
	}
	
	/**
	 * Entry 0 or 1 gives 1, entry 2 gives 2, and any other label or null gives 3.
	 */
	private static int addressType(String label){
		if(label != null){
			if(label.equals(addressTypes[0]) || label.equals(addressTypes[1])){
				return 1;
			}else if(label.equals(addressTypes[2])){
				return 2;
			}else{
				return 3;
			}
		}else{
			return 3;
		}
	}
	
	/**
	 * Entry 0 or 1 gives 2, entry 2 gives 1, and any other label or null gives 3.
	 */
	private static int emailType(String label){
		if(label != null){
			if(label.equals(emailTypes[0]) || label.equals(emailTypes[1])){
				return 2;
			}else if(label.equals(emailTypes[2])){
				return 1;
			}else{
				return 3;
			}
		}else{
			return 3;
		}
	}
	
	/**
	 * Entry 0 or 1 gives 2, entry 2 gives 1, entry 3 gives 3, entry 4 gives 4, and anything else
	 * or null gives 7, so phoneTypes needs five entries. Example: a label equal to phoneTypes[2]
	 * yields 1.
	 */
	private static int phoneType(String label) {
		if(label != null){
			if(label.equals(phoneTypes[0]) || label.equals(phoneTypes[1])){
				return 2;
			}else if(label.equals(phoneTypes[2])){
				return 1;
			}else if(label.equals(phoneTypes[3])){
				return 3;
			}else if(label.equals(phoneTypes[4])){
				return 4;
			}else{
				return 7;
			}
		}else{
			return 7;
		}
	}

    /**
     * A label equal to any of the first seven imTypes entries gives 0, and anything else or null
     * gives 3, so the array needs seven entries.
     */
    private static int imType(String label){
        if(label != null){
            if(label.equals(imTypes[0]) || label.equals(imTypes[1]) ||
                    label.equals(imTypes[2]) || label.equals(imTypes[3]) ||
                    label.equals(imTypes[4]) || label.equals(imTypes[5]) ||
                    label.equals(imTypes[6])){
                return 0;
            }else{
                return 3;
            }
        }else{
            return 3;
        }
    }
	
}
