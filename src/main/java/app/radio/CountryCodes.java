/*
 * Turns a country code string into the id of a flag drawable by comparing its lowercase form
 * against a fixed chain of codes. The single static method keeps no state, so callers need no
 * instance. A code outside the chain yields 0, which Android never uses as a real resource id, so
 * callers can test for 0 before setting an image.
 */
package app.radio;

/**
 * Abstract only so it is not instantiated directly; it holds nothing but the static lookup.
 */
public abstract class CountryCodes {
// Maps a country code to its flag drawable, or 0 when the code is unknown.
public static int idForCountryCode(String code){
	 // Stays 0 unless a branch matches, and that 0 is what the method returns for unknown input
	 // such as "xx".
	 int drawableId=0;
	 // Lowercasing lets "FR" and "fr" both reach the fr branch. The case mapping follows the
	 // default locale, and nothing is trimmed, so " fr" or "fra" match no branch and give 0. A
	 // null code throws NullPointerException here, before any comparison.
	 String cc=code.toLowerCase();
	 // Each branch compares the whole string, and the first equal one sets the id. Most codes name
	 // a drawable of the same name. "do" maps to R.drawable.dor because do is a Java keyword and
	 // cannot be a generated field name. "all" is matched like any two-letter entry and maps to
	 // R.drawable.all. To add a flag, add a drawable to the resources and one more else-if branch
	 // here; nothing else in this class needs to change.
	 if(cc.equals("ad")){ drawableId=R.drawable.ad;}
	 else  if(cc.equals("ae")){ drawableId=R.drawable.ae;}
	 else  if(cc.equals("af")){ drawableId=R.drawable.af;}
	 else  if(cc.equals("ag")){ drawableId=R.drawable.ag;}
	 else  if(cc.equals("al")){ drawableId=R.drawable.al;}
	 else  if(cc.equals("all")){ drawableId=R.drawable.all;}
	 else  if(cc.equals("am")){ drawableId=R.drawable.am;}
	 else  if(cc.equals("ao")){ drawableId=R.drawable.ao;}
	 else  if(cc.equals("ar")){ drawableId=R.drawable.ar;}
	 else  if(cc.equals("at")){ drawableId=R.drawable.at;}
	 else  if(cc.equals("au")){ drawableId=R.drawable.au;}
	 else  if(cc.equals("az")){ drawableId=R.drawable.az;}
	 else  if(cc.equals("ba")){ drawableId=R.drawable.ba;}
	 else  if(cc.equals("bb")){ drawableId=R.drawable.bb;}
	 else  if(cc.equals("bd")){ drawableId=R.drawable.bd;}
	 else  if(cc.equals("be")){ drawableId=R.drawable.be;}
	 else  if(cc.equals("bf")){ drawableId=R.drawable.bf;}
	 else  if(cc.equals("bg")){ drawableId=R.drawable.bg;}
	 else  if(cc.equals("bh")){ drawableId=R.drawable.bh;}
	 else  if(cc.equals("bi")){ drawableId=R.drawable.bi;}
	 else  if(cc.equals("bj")){ drawableId=R.drawable.bj;}
	 else  if(cc.equals("bn")){ drawableId=R.drawable.bn;}
	 else  if(cc.equals("bo")){ drawableId=R.drawable.bo;}
	 else  if(cc.equals("br")){ drawableId=R.drawable.br;}
	 else  if(cc.equals("bs")){ drawableId=R.drawable.bs;}
	 else  if(cc.equals("bt")){ drawableId=R.drawable.bt;}
	 else  if(cc.equals("bw")){ drawableId=R.drawable.bw;}
	 else  if(cc.equals("by")){ drawableId=R.drawable.by;}
	 else  if(cc.equals("bz")){ drawableId=R.drawable.bz;}
	 else  if(cc.equals("ca")){ drawableId=R.drawable.ca;}
	 else  if(cc.equals("cf")){ drawableId=R.drawable.cf;}
	 else  if(cc.equals("cg")){ drawableId=R.drawable.cg;}
	 else  if(cc.equals("ch")){ drawableId=R.drawable.ch;}
	 else  if(cc.equals("ci")){ drawableId=R.drawable.ci;}
	 else  if(cc.equals("cl")){ drawableId=R.drawable.cl;}
	 else  if(cc.equals("cm")){ drawableId=R.drawable.cm;}
	 else  if(cc.equals("cn")){ drawableId=R.drawable.cn;}
	 else  if(cc.equals("co")){ drawableId=R.drawable.co;}
	 else  if(cc.equals("cr")){ drawableId=R.drawable.cr;}
	 else  if(cc.equals("cu")){ drawableId=R.drawable.cu;}
	 else  if(cc.equals("cv")){ drawableId=R.drawable.cv;}
	 else  if(cc.equals("cy")){ drawableId=R.drawable.cy;}
	 else  if(cc.equals("cz")){ drawableId=R.drawable.cz;}
	 else  if(cc.equals("de")){ drawableId=R.drawable.de;}
	 else  if(cc.equals("dj")){ drawableId=R.drawable.dj;}
	 else  if(cc.equals("dk")){ drawableId=R.drawable.dk;}
	 else  if(cc.equals("dm")){ drawableId=R.drawable.dm;}
	 else  if(cc.equals("do")){ drawableId=R.drawable.dor;}
	 else  if(cc.equals("dz")){ drawableId=R.drawable.dz;}
	 else  if(cc.equals("ec")){ drawableId=R.drawable.ec;}
	 else  if(cc.equals("ee")){ drawableId=R.drawable.ee;}
	 else  if(cc.equals("eg")){ drawableId=R.drawable.eg;}
	 else  if(cc.equals("er")){ drawableId=R.drawable.er;}
	 else  if(cc.equals("es")){ drawableId=R.drawable.es;}
	 else  if(cc.equals("et")){ drawableId=R.drawable.et;}
	 else  if(cc.equals("fi")){ drawableId=R.drawable.fi;}
	 else  if(cc.equals("fj")){ drawableId=R.drawable.fj;}
	 else  if(cc.equals("fm")){ drawableId=R.drawable.fm;}
	 else  if(cc.equals("fr")){ drawableId=R.drawable.fr;}
	 else  if(cc.equals("ga")){ drawableId=R.drawable.ga;}
	 else  if(cc.equals("gd")){ drawableId=R.drawable.gd;}
	 else  if(cc.equals("ge")){ drawableId=R.drawable.ge;}
	 else  if(cc.equals("gh")){ drawableId=R.drawable.gh;}
	 else  if(cc.equals("gm")){ drawableId=R.drawable.gm;}
	 else  if(cc.equals("gn")){ drawableId=R.drawable.gn;}
	 else  if(cc.equals("gq")){ drawableId=R.drawable.gq;}
	 else  if(cc.equals("gr")){ drawableId=R.drawable.gr;}
	 else  if(cc.equals("gt")){ drawableId=R.drawable.gt;}
	 else  if(cc.equals("gw")){ drawableId=R.drawable.gw;}
	 else  if(cc.equals("gy")){ drawableId=R.drawable.gy;}
	 else  if(cc.equals("hk")){ drawableId=R.drawable.hk;}
	 else  if(cc.equals("hn")){ drawableId=R.drawable.hn;}
	 else  if(cc.equals("hr")){ drawableId=R.drawable.hr;}
	 else  if(cc.equals("ht")){ drawableId=R.drawable.ht;}
	 else  if(cc.equals("hu")){ drawableId=R.drawable.hu;}
	 else  if(cc.equals("id")){ drawableId=R.drawable.id;}
	 else  if(cc.equals("ie")){ drawableId=R.drawable.ie;}
	 else  if(cc.equals("il")){ drawableId=R.drawable.il;}
	 else  if(cc.equals("in")){ drawableId=R.drawable.in;}
	 else  if(cc.equals("iq")){ drawableId=R.drawable.iq;}
	 else  if(cc.equals("ir")){ drawableId=R.drawable.ir;}
	 else  if(cc.equals("is")){ drawableId=R.drawable.is;}
	 else  if(cc.equals("it")){ drawableId=R.drawable.it;}
	 else  if(cc.equals("jm")){ drawableId=R.drawable.jm;}
	 else  if(cc.equals("jo")){ drawableId=R.drawable.jo;}
	 else  if(cc.equals("jp")){ drawableId=R.drawable.jp;}
	 else  if(cc.equals("ke")){ drawableId=R.drawable.ke;}
	 else  if(cc.equals("kg")){ drawableId=R.drawable.kg;}
	 else  if(cc.equals("kh")){ drawableId=R.drawable.kh;}
	 else  if(cc.equals("ki")){ drawableId=R.drawable.ki;}
	 else  if(cc.equals("km")){ drawableId=R.drawable.km;}
	 else  if(cc.equals("kn")){ drawableId=R.drawable.kn;}
	 else  if(cc.equals("kp")){ drawableId=R.drawable.kp;}
	 else  if(cc.equals("kr")){ drawableId=R.drawable.kr;}
	 else  if(cc.equals("kw")){ drawableId=R.drawable.kw;}
	 else  if(cc.equals("kz")){ drawableId=R.drawable.kz;}
	 else  if(cc.equals("la")){ drawableId=R.drawable.la;}
	 else  if(cc.equals("lb")){ drawableId=R.drawable.lb;}
	 else  if(cc.equals("lc")){ drawableId=R.drawable.lc;}
	 else  if(cc.equals("li")){ drawableId=R.drawable.li;}
	 else  if(cc.equals("lk")){ drawableId=R.drawable.lk;}
	 else  if(cc.equals("lr")){ drawableId=R.drawable.lr;}
	 else  if(cc.equals("ls")){ drawableId=R.drawable.ls;}
	 else  if(cc.equals("lt")){ drawableId=R.drawable.lt;}
	 else  if(cc.equals("lu")){ drawableId=R.drawable.lu;}
	 else  if(cc.equals("lv")){ drawableId=R.drawable.lv;}
	 else  if(cc.equals("ly")){ drawableId=R.drawable.ly;}
	 else  if(cc.equals("ma")){ drawableId=R.drawable.ma;}
	 else  if(cc.equals("mc")){ drawableId=R.drawable.mc;}
	 else  if(cc.equals("md")){ drawableId=R.drawable.md;}
	 else  if(cc.equals("me")){ drawableId=R.drawable.me;}
	 else  if(cc.equals("mg")){ drawableId=R.drawable.mg;}
	 else  if(cc.equals("mh")){ drawableId=R.drawable.mh;}
	 else  if(cc.equals("mk")){ drawableId=R.drawable.mk;}
	 else  if(cc.equals("ml")){ drawableId=R.drawable.ml;}
	 else  if(cc.equals("mm")){ drawableId=R.drawable.mm;}
	 else  if(cc.equals("mn")){ drawableId=R.drawable.mn;}
	 else  if(cc.equals("mr")){ drawableId=R.drawable.mr;}
	 else  if(cc.equals("mt")){ drawableId=R.drawable.mt;}
	 else  if(cc.equals("mu")){ drawableId=R.drawable.mu;}
	 else  if(cc.equals("mv")){ drawableId=R.drawable.mv;}
	 else  if(cc.equals("mw")){ drawableId=R.drawable.mw;}
	 else  if(cc.equals("mx")){ drawableId=R.drawable.mx;}
	 else  if(cc.equals("my")){ drawableId=R.drawable.my;}
	 else  if(cc.equals("mz")){ drawableId=R.drawable.mz;}
	 else  if(cc.equals("na")){ drawableId=R.drawable.na;}
	 else  if(cc.equals("ne")){ drawableId=R.drawable.ne;}
	 else  if(cc.equals("ng")){ drawableId=R.drawable.ng;}
	 else  if(cc.equals("ni")){ drawableId=R.drawable.ni;}
	 else  if(cc.equals("nl")){ drawableId=R.drawable.nl;}
	 else  if(cc.equals("no")){ drawableId=R.drawable.no;}
	 else  if(cc.equals("np")){ drawableId=R.drawable.np;}
	 else  if(cc.equals("nr")){ drawableId=R.drawable.nr;}
	 else  if(cc.equals("nz")){ drawableId=R.drawable.nz;}
	 else  if(cc.equals("om")){ drawableId=R.drawable.om;}
	 else  if(cc.equals("pa")){ drawableId=R.drawable.pa;}
	 else  if(cc.equals("pe")){ drawableId=R.drawable.pe;}
	 else  if(cc.equals("pg")){ drawableId=R.drawable.pg;}
	 else  if(cc.equals("ph")){ drawableId=R.drawable.ph;}
	 else  if(cc.equals("pk")){ drawableId=R.drawable.pk;}
	 else  if(cc.equals("pl")){ drawableId=R.drawable.pl;}
	 else  if(cc.equals("pr")){ drawableId=R.drawable.pr;}
	 else  if(cc.equals("pt")){ drawableId=R.drawable.pt;}
	 else  if(cc.equals("pw")){ drawableId=R.drawable.pw;}
	 else  if(cc.equals("py")){ drawableId=R.drawable.py;}
	 else  if(cc.equals("qa")){ drawableId=R.drawable.qa;}
	 else  if(cc.equals("ro")){ drawableId=R.drawable.ro;}
	 else  if(cc.equals("rs")){ drawableId=R.drawable.rs;}
	 else  if(cc.equals("ru")){ drawableId=R.drawable.ru;}
	 else  if(cc.equals("rw")){ drawableId=R.drawable.rw;}
	 else  if(cc.equals("sa")){ drawableId=R.drawable.sa;}
	 else  if(cc.equals("sb")){ drawableId=R.drawable.sb;}
	 else  if(cc.equals("sc")){ drawableId=R.drawable.sc;}
	 else  if(cc.equals("sd")){ drawableId=R.drawable.sd;}
	 else  if(cc.equals("se")){ drawableId=R.drawable.se;}
	 else  if(cc.equals("sg")){ drawableId=R.drawable.sg;}
	 else  if(cc.equals("si")){ drawableId=R.drawable.si;}
	 else  if(cc.equals("sk")){ drawableId=R.drawable.sk;}
	 else  if(cc.equals("sl")){ drawableId=R.drawable.sl;}
	 else  if(cc.equals("sm")){ drawableId=R.drawable.sm;}
	 else  if(cc.equals("sn")){ drawableId=R.drawable.sn;}
	 else  if(cc.equals("so")){ drawableId=R.drawable.so;}
	 else  if(cc.equals("sr")){ drawableId=R.drawable.sr;}
	 else  if(cc.equals("ss")){ drawableId=R.drawable.ss;}
	 else  if(cc.equals("st")){ drawableId=R.drawable.st;}
	 else  if(cc.equals("sv")){ drawableId=R.drawable.sv;}
	 else  if(cc.equals("sy")){ drawableId=R.drawable.sy;}
	 else  if(cc.equals("sz")){ drawableId=R.drawable.sz;}
	 else  if(cc.equals("td")){ drawableId=R.drawable.td;}
	 else  if(cc.equals("tg")){ drawableId=R.drawable.tg;}
	 else  if(cc.equals("th")){ drawableId=R.drawable.th;}
	 else  if(cc.equals("tj")){ drawableId=R.drawable.tj;}
	 else  if(cc.equals("tl")){ drawableId=R.drawable.tl;}
	 else  if(cc.equals("tm")){ drawableId=R.drawable.tm;}
	 else  if(cc.equals("tn")){ drawableId=R.drawable.tn;}
	 else  if(cc.equals("to")){ drawableId=R.drawable.to;}
	 else  if(cc.equals("tr")){ drawableId=R.drawable.tr;}
	 else  if(cc.equals("tt")){ drawableId=R.drawable.tt;}
	 else  if(cc.equals("tv")){ drawableId=R.drawable.tv;}
	 else  if(cc.equals("tw")){ drawableId=R.drawable.tw;}
	 else  if(cc.equals("tz")){ drawableId=R.drawable.tz;}
	 else  if(cc.equals("ua")){ drawableId=R.drawable.ua;}
	 else  if(cc.equals("ug")){ drawableId=R.drawable.ug;}
	 else  if(cc.equals("uk")){ drawableId=R.drawable.uk;}
	 else  if(cc.equals("us")){ drawableId=R.drawable.us;}
	 else  if(cc.equals("uy")){ drawableId=R.drawable.uy;}
	 else  if(cc.equals("uz")){ drawableId=R.drawable.uz;}
	 else  if(cc.equals("va")){ drawableId=R.drawable.va;}
	 else  if(cc.equals("vc")){ drawableId=R.drawable.vc;}
	 else  if(cc.equals("ve")){ drawableId=R.drawable.ve;}
	 else  if(cc.equals("vn")){ drawableId=R.drawable.vn;}
	 else  if(cc.equals("vu")){ drawableId=R.drawable.vu;}
	 else  if(cc.equals("ws")){ drawableId=R.drawable.ws;}
	 else  if(cc.equals("xk")){ drawableId=R.drawable.xk;}
	 else  if(cc.equals("ye")){ drawableId=R.drawable.ye;}
	 else  if(cc.equals("za")){ drawableId=R.drawable.za;}
	 else  if(cc.equals("zm")){ drawableId=R.drawable.zm;}
	 else  if(cc.equals("zw")){ drawableId=R.drawable.zw;}
	 // Returns either the matched R.drawable id or the initial 0. No branch throws, so the only
	 // exception path is a null code at the lowercasing step.
	 return drawableId;
}
}
