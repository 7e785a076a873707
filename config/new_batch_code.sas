/* New batch job. The server sets the macro variables rsm_server and rsm_user
   before this code runs. */
%put NOTE: Batch job run by &rsm_user on &rsm_server..;
