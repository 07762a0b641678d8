package com.selnoren.scanner.preview2;

import com.selnoren.scanner.preview2.util.StringDecoder;

public final class StringConstants {
	public static final String decodedText1 = StringDecoder
			.decode("");
	public static final String decodedText2 = StringDecoder
			.decode("");
	public static final String decodedText3 = StringDecoder
			.decode("");
	public static final String decodedText4 = StringDecoder
			.decode("");
	public static final String decodedText5 = StringDecoder
			.decode("");
	public static final String decodedText6 = StringDecoder
			.decode("");
	public static final String decodedText7 = StringDecoder
			.decode("");
	public static final String decodedText8 = StringDecoder
			.decode("");
	public static final String decodedText9 = StringDecoder
			.decode("");
	public static final String decodedText10 = StringDecoder
			.decode("");
	public static final String decodedText11 = StringDecoder
			.decode("");
	public static final String decodedText12 = StringDecoder
			.decode("");
	public static final String decodedText13 = StringDecoder
			.decode("");
	public static final String decodedText14 = StringDecoder
			.decode("");
	public static final String decodedText15 = StringDecoder
			.decode("");
	public static final String decodedText16 = StringDecoder
			.decode("");
	public static final String decodedText17 = StringDecoder
			.decode("");
	public static final String decodedText18 = StringDecoder
			.decode("");
	public static final String decodedText19 = StringDecoder
			.decode("");
	public static final String decodedText20 = StringDecoder
			.decode("");
	public static final String decodedText21 = StringDecoder
			.decode("");
	public static final String decodedText22 = StringDecoder
			.decode("");
	public static final String decodedText23 = StringDecoder
			.decode("");
	public static final String decodedText24 = StringDecoder
			.decode("");
	public static final String decodedText25 = StringDecoder
			.decode("");
	public static final String decodedText26 = StringDecoder
			.decode("");
	public static final String decodedText27 = StringDecoder
			.decode("");
	public static final String decodedText28 = StringDecoder
			.decode("");
	public static final String decodedText29 = StringDecoder
			.decode("");
	public static final String decodedText30 = StringDecoder
			.decode("");
	public static final String decodedText31 = StringDecoder
			.decode("");
	public static final String decodedText32 = StringDecoder
			.decode("");
	public static final String decodedText33 = StringDecoder
			.decode("");
	public static final String decodedText34 = StringDecoder
			.decode("");
	public static final String decodedText35 = StringDecoder
			.decode("");
	public static final String decodedText36 = StringDecoder
			.decode("");
	public static final String decodedText37 = StringDecoder
			.decode("");
	public static final String decodedText38 = StringDecoder
			.decode("");
	public static final String decodedText39 = StringDecoder
			.decode("");
	public static final String decodedText40 = StringDecoder
			.decode("");
	public static final String decodedText41 = StringDecoder
			.decode("");
	public static final String decodedText42 = StringDecoder
			.decode("");
	public static final String decodedText43 = StringDecoder
			.decode("");
	public static final String decodedText44 = StringDecoder
			.decode("");
	public static final String decodedText45 = StringDecoder
			.decode("");
	public static final String decodedText46 = StringDecoder
			.decode("");
	public static final String decodedText47 = StringDecoder
			.decode("");
	public static final String decodedText48 = StringDecoder
			.decode("");
	public static final String decodedText49 = StringDecoder
			.decode("");
	public static final String decodedText50 = StringDecoder
			.decode("");
	public static final String decodedText51 = StringDecoder
			.decode("");
	public static final String decodedText52 = StringDecoder
			.decode("");
	public static final String decodedText53 = StringDecoder
			.decode("");
	public static final String decodedText54 = StringDecoder
			.decode("");
	public static final String decodedText55 = StringDecoder
			.decode("");
	public static final String decodedText56 = StringDecoder
			.decode("");
	public static final String decodedText57 = StringDecoder
			.decode("");
	public static final String decodedText58 = StringDecoder
			.decode("");
	public static final String decodedText59 = StringDecoder
			.decode("");
	public static final String decodedText60 = StringDecoder
			.decode("");
	public static final String decodedText61 = StringDecoder
			.decode("");
	public static final String decodedText62 = StringDecoder
			.decode("");
	public static final String decodedText63 = StringDecoder
			.decode("");
	public static final String decodedText64 = StringDecoder
			.decode("");
	public static final String decodedText65 = StringDecoder
			.decode("");
	public static final String decodedText66 = StringDecoder
			.decode("");
	public static final String decodedText67 = StringDecoder
			.decode("");
	public static final String decodedText68 = StringDecoder
			.decode("");
	public static final String decodedText69 = StringDecoder
			.decode("");
	public static final String decodedText70 = StringDecoder
			.decode("");
	public static final String decodedText71 = StringDecoder
			.decode("");
	public static final String decodedText72 = StringDecoder
			.decode("");
	public static final String decodedText73 = StringDecoder
			.decode("");
	public static final String decodedText74 = StringDecoder
			.decode("");
	public static final String decodedText75 = StringDecoder
			.decode("");
	public static final String decodedText76 = StringDecoder
			.decode("");
	public static final String decodedText77 = StringDecoder
			.decode("");
	public static final String decodedText78 = StringDecoder
			.decode("");
	public static final String decodedText79 = StringDecoder
			.decode("");
	public static final String decodedText80 = StringDecoder
			.decode("");
	public static final String decodedText81 = StringDecoder
			.decode("");
	public static final String decodedText82 = StringDecoder
			.decode("");
	public static final String decodedText83 = StringDecoder
			.decode("");
	public static final String decodedText84 = StringDecoder
			.decode("");
	public static final String decodedText85 = StringDecoder
			.decode("");
	public static final String decodedText86 = StringDecoder
			.decode("");
	public static final String decodedText87 = StringDecoder
			.decode("");
	public static final String decodedText88 = StringDecoder
			.decode("");
	public static final String decodedText89 = StringDecoder
			.decode("");
	public static final String decodedText90 = StringDecoder
			.decode("");
	public static final String decodedText91 = StringDecoder
			.decode("");
	public static final String decodedText92 = StringDecoder
			.decode("");
	public static final String decodedText93 = StringDecoder
			.decode("");
	public static final String decodedText94 = StringDecoder
			.decode("");
	public static final String decodedText95 = StringDecoder
			.decode("");
	public static final String decodedText96 = StringDecoder
			.decode("");
	public static final String decodedText97 = StringDecoder
			.decode("");
	public static final String decodedText98 = StringDecoder
			.decode("");
	public static final String decodedText99 = StringDecoder
			.decode("");
	public static final String decodedText100 = StringDecoder
			.decode("");
	public static final String decodedText101 = StringDecoder
			.decode("");
	public static final String decodedText102 = StringDecoder
			.decode("");
	public static final String decodedText103 = StringDecoder
			.decode("");
	public static final String decodedText104 = StringDecoder
			.decode("");
	public static final String decodedText105 = StringDecoder
			.decode("");
	public static final String decodedText106 = StringDecoder
			.decode("");
	public static final String decodedText107 = StringDecoder
			.decode("");
	public static final String decodedText108 = StringDecoder
			.decode("");
	public static final String decodedText109 = StringDecoder
			.decode("");
	public static final String decodedText110 = StringDecoder
			.decode("");
	public static final String decodedText111 = StringDecoder
			.decode("");
	public static final String decodedText112 = StringDecoder
			.decode("");
	public static final String decodedText113 = StringDecoder
			.decode("");
	public static final String decodedText114 = StringDecoder
			.decode("");
	public static final String decodedText115 = StringDecoder
			.decode("");
	public static final String decodedText116 = StringDecoder
			.decode("");
	public static final String decodedText117 = StringDecoder
			.decode("");
	public static final String decodedText118 = StringDecoder
			.decode("");
	public static final String decodedText119 = StringDecoder
			.decode("");
	public static final String decodedText120 = StringDecoder
			.decode("");
	public static final String decodedText121 = StringDecoder
			.decode("");
	public static final String decodedText122 = StringDecoder
			.decode("");
	public static final String decodedText123 = StringDecoder
			.decode("");
	public static final String decodedText124 = StringDecoder
			.decode("");
	public static final String decodedText125 = StringDecoder
			.decode("");
	public static final String decodedText126 = StringDecoder
			.decode("");
	public static final String decodedText127 = StringDecoder
			.decode("");
	public static final String decodedText128 = StringDecoder
			.decode("");
	public static final String decodedText129 = StringDecoder
			.decode("");
	public static final String decodedText130 = StringDecoder
			.decode("");
	public static final String decodedText131 = StringDecoder
			.decode("");
	public static final String decodedText132 = StringDecoder
			.decode("");
	public static final String decodedText133 = StringDecoder
			.decode("");
	public static final String decodedText134 = StringDecoder
			.decode("");
	public static final String decodedText135 = StringDecoder
			.decode("");
	public static final String decodedText136 = StringDecoder
			.decode("");
	public static final String decodedText137 = StringDecoder
			.decode("");
	public static final String decodedText138 = StringDecoder
			.decode("");
	public static final String decodedText139 = StringDecoder
			.decode("");
	public static final String decodedText140 = StringDecoder
			.decode("");
	public static final String decodedText141 = StringDecoder
			.decode("");
	public static final String decodedText142 = StringDecoder
			.decode("");
	public static final String decodedText143 = StringDecoder
			.decode("");
	public static final String decodedText144 = StringDecoder
			.decode("");
	public static final String decodedText145 = StringDecoder
			.decode("");
	public static final String decodedText146 = StringDecoder
			.decode("");
	public static final String decodedText147 = StringDecoder
			.decode("");
	public static final String decodedText148 = StringDecoder
			.decode("");
	public static final String decodedText149 = StringDecoder
			.decode("");
	public static final String decodedText150 = StringDecoder
			.decode("");
	public static final String decodedText151 = StringDecoder
			.decode("");
	public static final String decodedText152 = StringDecoder
			.decode("");
	public static final String decodedText153 = StringDecoder
			.decode("");
	public static final String decodedText154 = StringDecoder
			.decode("");
	public static final String decodedText155 = StringDecoder
			.decode("");
	public static final String decodedText156 = StringDecoder
			.decode("");
	public static final String decodedText157 = StringDecoder
			.decode("");
	public static final String decodedText158 = StringDecoder
			.decode("");
	public static final String decodedText159 = StringDecoder
			.decode("");
	public static final String decodedText160 = StringDecoder
			.decode("");
	public static final String decodedText161 = StringDecoder
			.decode("");
	public static final String decodedText162 = StringDecoder
			.decode("");
	public static final String decodedText163 = StringDecoder
			.decode("");
	public static final String decodedText164 = StringDecoder
			.decode("");
	public static final String decodedText165 = StringDecoder
			.decode("");
	public static final String decodedText166 = StringDecoder
			.decode("");
	public static final String decodedText167 = StringDecoder
			.decode("");
	public static final String decodedText168 = StringDecoder
			.decode("");
	public static final String decodedText169 = StringDecoder
			.decode("");
	public static final String decodedText170 = StringDecoder
			.decode("");
	public static final String decodedText171 = StringDecoder
			.decode("");
	public static final String decodedText172 = StringDecoder
			.decode("");
	public static final String decodedText173 = StringDecoder
			.decode("");
	public static final String decodedText174 = StringDecoder
			.decode("");
	public static final String decodedText175 = StringDecoder
			.decode("");
	public static final String decodedText176 = StringDecoder
			.decode("");
	public static final String decodedText177 = StringDecoder
			.decode("");
	public static final String decodedText178 = StringDecoder
			.decode("");
	public static final String decodedText179 = StringDecoder
			.decode("");
	public static final String decodedText180 = StringDecoder
			.decode("");
	public static final String decodedText181 = StringDecoder
			.decode("");
	public static final String decodedText182 = StringDecoder
			.decode("");
	public static final String decodedText183 = StringDecoder
			.decode("");
	public static final String decodedText184 = StringDecoder
			.decode("");
	public static final String decodedText185 = StringDecoder
			.decode("");
	public static final String decodedText186 = StringDecoder
			.decode("");
	public static final String decodedText187 = StringDecoder
			.decode("");
	public static final String decodedText188 = StringDecoder
			.decode("");
	public static final String decodedText189 = StringDecoder
			.decode("");
	public static final String decodedText190 = StringDecoder
			.decode("");
	public static final String decodedText191 = StringDecoder
			.decode("");
	public static final String decodedText192 = StringDecoder
			.decode("");
	public static final String decodedText193 = StringDecoder
			.decode("");
	public static final String decodedText194 = StringDecoder
			.decode("");
	public static final String decodedText195 = StringDecoder
			.decode("");
	public static final String decodedText196 = StringDecoder
			.decode("");
	public static final String decodedText197 = StringDecoder
			.decode("");
	public static final String decodedText198 = StringDecoder
			.decode("");
	public static final String decodedText199 = StringDecoder
			.decode("");
	public static final String decodedText200 = StringDecoder
			.decode("");
	public static final String decodedText201 = StringDecoder
			.decode("");
	public static final String decodedText202 = StringDecoder
			.decode("");

	public static final String createdLabel = StringDecoder
			.decode("");
	public static final String modifiedLabel = StringDecoder
			.decode("");
	public static final String pagesLabel = StringDecoder
			.decode("");
	public static final String sizeLabel = StringDecoder
			.decode("");
	public static final String descriptionLabel = StringDecoder
			.decode("");
	public static final String thumbnailsLabel = StringDecoder
			.decode("");
	public static final String actionLabel = StringDecoder
			.decode("");
	public static final String resetActionLabel = StringDecoder
			.decode("");
	public static final String COLUMN_ID = StringDecoder
			.decode("");
	public static final String COLUMN_KEY = StringDecoder
			.decode("");
	public static final String COLUMN_PATH = StringDecoder
			.decode("");
	public static final String COLUMN_DOWNLOADED = StringDecoder
			.decode("");
	public static final String COLUMN_TOTAL = StringDecoder
			.decode("");
	public static final String COLUMN_STATE = StringDecoder
			.decode("");
	public static final String COLUMN_FILE_NAME = StringDecoder
			.decode("");
	public static final String COLUMN_ETAG = StringDecoder
			.decode("");
	public static final String COLUMN_MODE = StringDecoder
			.decode("");
	public static final String COLUMN_URL = StringDecoder
			.decode("");

}
