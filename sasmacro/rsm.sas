/* RSM macros. rsTool -action sas -macros sends this file to every SAS program the server
   generates (FILENAME _MACROS URL ...; %INCLUDE _MACROS;). The program then sets rsm_server,
   rsm_user, rsm_password and rsm_url, calls %rsm_init, runs the job and calls %rsm_term.
   The macros read what they need from rsTool over HTTP. */

/* Fileref to the output of an rsTool action; query is the action and its arguments. */
%macro rsm_rstool(fileref,query);
  filename &fileref url "&rsm_url.rstool?action=&query&rsm_url_creds" encoding="UTF-8" &RSMURLOptions;
%mend;

/* Data set work.&out from the objects of an rsTool query, read with the XML map of its type. */
%macro rsm_read_objects(query,type,out);
  %rsm_rstool(_rsmxml,&query%nrstr(&xml=true))
  %rsm_rstool(_rsmmap,map%nrstr(&type=)&type)
  libname _rsmxml xml xmlmap=_rsmmap access=readonly;
  data work.&out;
    set _rsmxml.objects;
  run;
  libname _rsmxml clear;
  filename _rsmmap clear;
%mend;

/* Start of a job: the credentials for the rsTool URLs of the job (rsm_url_creds). */
%macro rsm_init();
  %global rsm_url_creds rsm_x3d_query;
  %let rsm_url_creds=%nrstr(&server=)&rsm_server%nrstr(&user=)&rsm_user%nrstr(&session=)&rsm_password;
%mend;

/* End of a job. */
%macro rsm_term();
  ods _all_ close;
  %put NOTE: RSM job &rsm_obj_name ended.;
%mend;

/* The macro variables of the job's object (rsm_obj_*) as data set work.rsm_properties. */
%macro rsm_export_properties();
  data work.rsm_properties;
    set sashelp.vmacro(keep=scope name value);
    where scope='GLOBAL' and name like 'RSM_OBJ_%';
    drop scope;
  run;
%mend;

/* X3D scene of planogram moniker into fileref out, its products as work.products. */
%macro rsm_get_pog_x3d(moniker,perspective,labelset,out);
  %let rsm_x3d_query=%nrstr(&moniker=)&moniker%nrstr(&p=)&perspective%nrstr(&l=)&labelset;
  %rsm_rstool(&out,x3d%nrstr(&moniker=)&moniker%nrstr(&ls=)&labelset)
  %rsm_read_objects(pogdetails%nrstr(&showProducts=true&moniker=)&moniker,product,products)
%mend;

/* X3D scene of the planogram data posted under uuid into fileref out, its products as work.products. */
%macro rsm_get_uuid_x3d(uuid,perspective,out);
  %let rsm_x3d_query=%nrstr(&uuid=)&uuid%nrstr(&p=)&perspective;
  %rsm_rstool(&out,stream%nrstr(&type=x3d&uuid=)&uuid)
  %rsm_read_objects(stream%nrstr(&type=xml&uuid=)&uuid,product,products)
%mend;

/* Objects of type objtype posted under uuid as data set work.&out (columns of business view bvid). */
%macro rsm_get_uuid_xml(uuid,bvid,objtype,out);
  %rsm_read_objects(stream%nrstr(&type=xml&uuid=)&uuid,&objtype%nrstr(&bv=)&bvid,&out)
%mend;

/* PNG image of the scene read last (fileref in) into fileref png, as the background of the next graph. */
%macro rsm_get_x3d_png(in,png);
  %rsm_rstool(&png,png&rsm_x3d_query%nrstr(&w=)&PNGImageWidth%nrstr(&h=)&PNGImageHeight)
  goptions iback=&png imagestyle=fit;
%mend;

/* As rsm_get_x3d_png, for the segment from start to end (-1: to the end of the planogram). */
%macro rsm_get_x3d_png_segment(in,png,start,end);
  %rsm_rstool(&png,png&rsm_x3d_query%nrstr(&ss=)&start%nrstr(&se=)&end%nrstr(&w=)&PNGImageWidth%nrstr(&h=)&PNGImageHeight)
  goptions iback=&png imagestyle=fit;
%mend;

/* The image file as the job's result, of content type ct and file type type. */
%macro rsm_get_image(image,ct,type);
  %rsm_set_meta(&ct,.&type,0,OK);
  data _null_;
    infile "&image" recfm=n;
    file _webout recfm=n;
    input byte $char1.;
    put byte $char1.;
  run;
%mend;
